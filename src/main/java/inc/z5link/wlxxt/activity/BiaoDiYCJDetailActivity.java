/*
 * Shows one bid listing's route, cargo, remark and status, and loads the bidders for it from the
 * server. onCreate reads the listing, entry source and list position from the Intent, binds the
 * views, fills in the fields, then sends the bidder request. Replies come back through onSuccess
 * and onError, which tell them apart by request identity. Opened from the pending-bids page
 * (FROMWHERE 1), a menu item lets the user void a listing that is still in bidding. A successful
 * void hands the list position back to the caller and closes; the bidders adapter calls back into
 * closeItem to mark the listing as won.
 */
package inc.z5link.wlxxt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidUtils.listview.ListViewForScrollView;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import inc.z5link.wlxxt.R;
import inc.z5link.wlxxt.base.BaseActionBarActivity;
import inc.z5link.wlxxt.base.MyBaseAdapter;
import inc.z5link.wlxxt.fragment.BiddersAdapter;
import inc.z5link.wlxxt.frame.BisCmdConstants;
import inc.z5link.wlxxt.frame.BisIndentity;
import inc.z5link.wlxxt.model.Bidder;
import inc.z5link.wlxxt.model.JingBiaoInfo;
import inc.z5link.wlxxt.utils.LoginConstants;
import inc.z5link.wlxxt.utils.StrUtil;
import inc.z5link.wlxxt.widget.CommonDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;

import cymenex.FrameworkController;
import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MRequest;
import cymenex.framework.core.MResponse;
import cymenex.utils.ToastUtils;

public class BiaoDiYCJDetailActivity extends BaseActionBarActivity implements IResponseListener, MyBaseAdapter.OncloseItem {
	private JingBiaoInfo mJingBiaoInfo;// 这是竞标详情中的竞标表
	private TextView startCity;
	private TextView endCity;
	private TextView contentList;
	private TextView remark;
	private TextView zhuangtai;

	private ArrayList<Bidder> bidders;
	private BiddersAdapter biddersAdapter;

	private ListViewForScrollView listView;

	private int FROMWHERE;// 1:待竞标页面进来的。2：已成交页面进来的。
	private int position;// 作废后需要被删除

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ycj_biaodi_detail);
		// initIntentData must run first because setActTitle reads FROMWHERE, and setContent needs
		// both mJingBiaoInfo and the views bound by initViewAndListener.
		initIntentData();
		setActTitle();
		initViewAndListener();
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);// 标题左侧显示返回图标
		}

		setContent();
		// The bidder request is keyed by mJingBiaoInfo.id, so it can only be sent after the
		// listing has been read from the Intent.
		sendRequestForbidders();
	}

	private void initIntentData() {
		// Any missing extra leaves its field at the default: mJingBiaoInfo null, FROMWHERE 0,
		// position 0.
		if (getIntent() != null) {
			if (getIntent().hasExtra("JingBiaoInfo")) {
				mJingBiaoInfo = getIntent().getParcelableExtra("JingBiaoInfo");
			}
			if (getIntent().hasExtra("FROMWHERE")) {
				FROMWHERE = getIntent().getIntExtra("FROMWHERE", 0);
			}
			if (getIntent().hasExtra("position")) {
				position = getIntent().getIntExtra("position", 0);
			}
		}

	}

	private void setActTitle() {
		// Any FROMWHERE other than 1 or 2, including the default 0, leaves the title unchanged.
		if (FROMWHERE == 2) {
			setTitle(getResources().getString(R.string.chengjiao_detail));
		} else if (FROMWHERE == 1) {
			setTitle(getResources().getString(R.string.biaodi_detail));// 竞标地详情只有新需求进来的，所以能作废
		}
	}

	private void setContent() {
		// Province, city and region are joined with no separator, and the same is done for the
		// destination.
		startCity.setText(StrUtil.nullToStr(mJingBiaoInfo.pubFromProvince) + StrUtil.nullToStr(mJingBiaoInfo.pubFrom)
				+ StrUtil.nullToStr(mJingBiaoInfo.pubFromRegion));
		endCity.setText(StrUtil.nullToStr(mJingBiaoInfo.pubToProvince) + StrUtil.nullToStr(mJingBiaoInfo.pubTo)
				+ StrUtil.nullToStr(mJingBiaoInfo.pubToRegion));
		contentList.setText(mJingBiaoInfo.pubQuantity + mJingBiaoInfo.pubUnit + mJingBiaoInfo.pubType);
		remark.setText(mJingBiaoInfo.remark);
		setState();
	}

	private void setState() {
		// 0 shows as in bidding and 2 as won; every other value, including 1, shows as voided.
		if (mJingBiaoInfo.pubState == 0) {
			zhuangtai.setText("竞标中");
		} else if (mJingBiaoInfo.pubState == 2) {
			zhuangtai.setText("已中标");
		} else {
			zhuangtai.setText("已作废");
		}
	}

	/**
	 * 获取竞标者信息
	 */
	private void sendRequestForbidders() {
		showLoadingProgressDialog();
		MRequest mRequest = new MRequest();
		// onSuccess and onError compare against this identity to tell the bidder reply from the
		// delete reply.
		mRequest.indentify = BisIndentity.INDENTITY_JINGBIAO_BIDDER;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("compId", mJingBiaoInfo.id);
		mRequest.object = map;
		// The TypeToken gives the framework the generic list type, which lets onSuccess cast
		// result straight to ArrayList<Bidder>.
		mRequest.objParams = new TypeToken<ArrayList<Bidder>>() {
		}.getType();
		FrameworkController.getInstance().executeCommand(this, mRequest, BisCmdConstants.JINGBIAO_BIDDER_CMD_ID);
	}

	private void deleteBiaodi() {
		MRequest mRequest = new MRequest();
		mRequest.indentify = BisIndentity.INDENTITY_MY_BIAODI_DELETE;// 删除接口
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("uid", LoginConstants.getUid());
		param.put("pubId", mJingBiaoInfo.id);
		mRequest.object = param;
		FrameworkController.getInstance().executeCommand(this, mRequest, BisCmdConstants.JINGBIAO_DELETE_MY_BIAODI_CMD_ID);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(MResponse mResponse) {
		// Replies are dispatched by the identity set on the request; a reply with any other
		// identity only closes the loading dialog.
		if (mResponse.indentify == BisIndentity.INDENTITY_JINGBIAO_BIDDER) {
			bidders = (ArrayList<Bidder>) mResponse.result;
			refreshData();
		} else if (mResponse.indentify == BisIndentity.INDENTITY_MY_BIAODI_DELETE) {
			// 告诉列表，作废成功
			Intent intent = new Intent();
			// The caller gets back the position it passed in, so it can remove the voided row from
			// its list.
			intent.putExtra("pos", position);
			setResult(RESULT_OK, intent);
			ToastUtils.showShort("成功作废！");
			finish();
		}
		// This runs after both branches, so the loading dialog is closed even after finish has
		// been requested.
		closeLoadingProgressDialog();
	}

	private void refreshData() {
		// The first reply builds the adapter with FROMWHERE and pubState, so the rows know the
		// entry source and state; later replies only swap in the new list.
		if (biddersAdapter == null) {
			biddersAdapter = new BiddersAdapter(bidders, this, FROMWHERE, listView, mJingBiaoInfo.pubState);

			biddersAdapter.setOncloseItem(this);
			listView.setAdapter(biddersAdapter);
			biddersAdapter.notifyDataSetChanged();
		} else {
			biddersAdapter.changeData(bidders);
		}

	}

	@Override
	public void closeItem(int position) {
		// The position argument is ignored; setting pubState to 2 turns the label to won and makes
		// the void menu item refuse from then on.
		mJingBiaoInfo.pubState = 2;
		setState();
	}

	@Override
	public void onError(MResponse mResponse) {
		closeLoadingProgressDialog();
		// Only a failed bidder request sets a result, with pos -1; a failed delete leaves the
		// result unset and the screen open. Both cases show the server message.
		if (mResponse.indentify == BisIndentity.INDENTITY_JINGBIAO_BIDDER) {
			Intent intent = new Intent();
			intent.putExtra("pos", -1);
			setResult(RESULT_OK, intent);
		}
		ToastUtils.showShort(mResponse.rspMessage);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean isShouldExecuteOnOptionsItemSelect = true;
		// The void menu exists only for listings opened from the pending-bids page; every other
		// source falls back to the superclass menu.
		if (FROMWHERE == 1) {
			// 是新需求进来的，添加menu
			getMenuInflater().inflate(R.menu.menu_biaodi_detail, menu);
		} else {
			// 是成交页面进来的,隐藏menu
			isShouldExecuteOnOptionsItemSelect = super.onCreateOptionsMenu(menu);
		}
		return isShouldExecuteOnOptionsItemSelect;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.menu_biaodi_detail:
			// The confirm dialog is offered only while pubState is 0, and its positive button
			// calls deleteBiaodi.
			if (mJingBiaoInfo.pubState == 0) {
				showDialog("确认作废吗？我们将为你保留七天，之后删除！", "确认", "取消", "my_biaodi_delete");
			} else if (mJingBiaoInfo.pubState == 2) {
				ToastUtils.showShort("已中标，不能作废");
			} else {
				ToastUtils.showShort("已作废，不能再次作废");
			}
			break;
		default:
			break;
		}
		// The superclass is called for every item, including home after finish.
		return super.onOptionsItemSelected(item);
	}

	private void showDialog(String msg, String confirmStr, String cancelStr, String tag) {
		CommonDialogFragment dialogFragment = CommonDialogFragment.newInstance(msg, new CommonDialogFragment.CommonDialogListener() {

			@Override
			public void doPositiveListener() {
				deleteBiaodi();
			}

			@Override
			public void doNegativeListener() {
			}
		}, confirmStr, cancelStr);
		dialogFragment.show(getSupportFragmentManager(), tag);
		// Because the dialog can't be cancelled, it closes only through its buttons, and the
		// negative one does nothing.
		dialogFragment.setCancelable(false);
	}

	private void initViewAndListener() {
		startCity = (TextView) findViewById(R.id.tv_start_city);
		endCity = (TextView) findViewById(R.id.tv_end_city);
		contentList = (TextView) findViewById(R.id.qdnr);
		remark = (TextView) findViewById(R.id.ts);
		zhuangtai = (TextView) findViewById(R.id.zhtai);
		listView = (ListViewForScrollView) findViewById(R.id.jingpai_history);
	}

	@Override
	public void onBackPressed() {
		// Back only finishes, so a result set earlier by onError or a void is what the caller
		// receives.
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
