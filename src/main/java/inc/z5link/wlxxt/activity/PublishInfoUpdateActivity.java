/*
 * Edits an earlier published record that arrives as the RspPublishHistory extra, reusing the
 * publish layout with its tab bar hidden. One form fragment, goods or cars according to the
 * record's pubKind, is created with is_update set and the record attached. The form's preview
 * reaches showPreviewDialog, and confirming sends the stored map to the update command. On success
 * a toast is shown and the screen closes.
 */
package inc.z5link.wlxxt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import inc.z5link.wlxxt.R;
import inc.z5link.wlxxt.base.BaseActionBarActivity;
import inc.z5link.wlxxt.frame.ActivityConstants;
import inc.z5link.wlxxt.fragment.PublishCarsFragment;
import inc.z5link.wlxxt.fragment.PublishGoodsFragment;
import inc.z5link.wlxxt.frame.BisCmdConstants;
import inc.z5link.wlxxt.frame.BisIndentity;
import inc.z5link.wlxxt.model.RspPublishHistory;
import inc.z5link.wlxxt.widget.CommonDialogFragment;

import java.util.HashMap;

import cymenex.FrameworkController;
import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MRequest;
import cymenex.framework.core.MResponse;
import cymenex.utils.ToastUtils;

public class PublishInfoUpdateActivity extends BaseActionBarActivity implements
		IResponseListener, CommonDialogFragment.CommonDialogListener {

	private int CURRENT_INDEX = ActivityConstants.PUBLISH_KIND_GOODS;// 1车源 2货源

	private PublishGoodsFragment goodsFragment;
	private PublishCarsFragment carsFragment;

	/**
	 * Map from the form's preview, kept until the user confirms.
	 */
	private HashMap<String, Object> object;

	private CommonDialogFragment dialogFragment;

	private FragmentManager fm;

	RspPublishHistory mRspPublishHistory;

	private int pubKind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.pub_update);
		Intent intent = getIntent();
		if (intent != null) {
			mRspPublishHistory = intent
					.getParcelableExtra("RspPublishHistory");
			// The record's pubKind decides which form is created below.
			pubKind = mRspPublishHistory.pubKind;
		}
		setContentView(R.layout.activity_publish_details);
		// The tab bar is hidden, so the kind taken from the record cannot be switched.
		findViewById(R.id.tab_navigation_layout).setVisibility(View.GONE);
		if (getSupportActionBar() != null)
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		fm = getSupportFragmentManager();
		// A pubKind of -1 falls back to the goods form; any other value is used as it is.
		CURRENT_INDEX = (pubKind == -1) ? ActivityConstants.PUBLISH_KIND_GOODS : pubKind;
		// A recreated screen gets its form back from the fragment manager.
		if (savedInstanceState == null)
			changeFragmentByIndex(CURRENT_INDEX);
	}

	/**
	 * Each call builds a new fragment and adds it without a tag; a kind that matches neither case
	 * adds nothing.
	 */
	private void changeFragmentByIndex(int index) {
		FragmentTransaction ft = fm.beginTransaction();

		Bundle bundle = new Bundle();
		switch (index) {
		case ActivityConstants.PUBLISH_KIND_CAR:
			carsFragment = new PublishCarsFragment();
			bundle.putBoolean("is_update", true);
			// The cars form gets the record under the key car and the goods form under goods, each
			// alongside is_update true.
			bundle.putParcelable("car", mRspPublishHistory);
			carsFragment.setArguments(bundle);
			ft.add(R.id.content, carsFragment);
			break;
		case ActivityConstants.PUBLISH_KIND_GOODS:
			goodsFragment = new PublishGoodsFragment();
			bundle.putBoolean("is_update", true);
			bundle.putParcelable("goods", mRspPublishHistory);
			goodsFragment.setArguments(bundle);
			ft.add(R.id.content, goodsFragment);
			break;
		}
		ft.commit();
	}

	public void showPreviewDialog(String msg, HashMap<String, Object> object) {
		this.object = object;
		showDialog(msg, "确认发布", "重新编辑", "pub_dialog");
	}

	private void showDialog(String msg, String confirmStr, String cancelStr,
			String tag) {
		// Each call replaces dialogFragment, so the callbacks read the tag of the last dialog
		// shown.
		dialogFragment = CommonDialogFragment.newInstance(msg, this,
				confirmStr, cancelStr);
		dialogFragment.show(getSupportFragmentManager(), tag);
		dialogFragment.setCancelable(false);
	}

	@Override
	public void onSuccess(MResponse mResponse) {
		closeLoadingProgressDialog();
		ToastUtils.showShort("数据更新成功");
		// Closing after success returns to the screen that opened this one.
		finish();
	}

	@Override
	public void onError(MResponse mResponse) {
		closeLoadingProgressDialog();
		ToastUtils.showShort(mResponse.rspMessage);
	}

	@Override
	public void doPositiveListener() {
		if ("pub_dialog".equals(dialogFragment.getTag())) {
			showLoadingProgressDialog();
			MRequest mRequest = new MRequest();
			mRequest.indentify = BisIndentity.INDENTITY_PUB_UPDATE_INFO;
			mRequest.object = object;
			FrameworkController.getInstance().executeCommand(this, mRequest,
					BisCmdConstants.PUB_UPDATE_CMD_ID);
		} else if ("hint_back".equals(dialogFragment.getTag())) {
			// Confirming the exit prompt closes the screen without sending anything.
			finish();
		}
	}

	/**
	 * No action is taken for either dialog's negative button, so the form and the screen stay as
	 * they are.
	 */
	@Override
	public void doNegativeListener() {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			showDialog("信息尚未更新，是否要退出？", "确定", "取消", "hint_back");
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back only asks; the screen closes through the positive button of the hint_back dialog.
		showDialog("信息尚未更新，是否要退出？", "确定", "取消", "hint_back");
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
