/*
 * Shows one bidding item passed in the intent under "JingBiaoInfo", loads its current bidders and
 * lets the user submit a price through an input dialog. Both server calls go through
 * FrameworkController with this activity as the listener, and onSuccess tells the replies apart by
 * their indentify value. The bidder list sets bidderNum and, if the current user has already bid,
 * locks the button and shows their price; a successful bid locks it the same way. The button is
 * also locked when the item belongs to the current user, and sendRequestForPrice checks ownership
 * again.
 */
package inc.z5link.wlxxt.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.andreabaccega.widget.FormEditText;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import inc.z5link.wlxxt.R;
import inc.z5link.wlxxt.base.BaseActionBarActivity;
import inc.z5link.wlxxt.frame.BisCmdConstants;
import inc.z5link.wlxxt.frame.BisIndentity;
import inc.z5link.wlxxt.model.Bidder;
import inc.z5link.wlxxt.model.JingBiaoInfo;
import inc.z5link.wlxxt.utils.LoginConstants;
import inc.z5link.wlxxt.utils.StrUtil;
import inc.z5link.wlxxt.widget.InputDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;

import cymenex.FrameworkController;
import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MRequest;
import cymenex.framework.core.MResponse;
import cymenex.utils.ToastUtils;

public class BiaoDiDetailActivity extends BaseActionBarActivity implements View.OnClickListener, InputDialogFragment.InputDialogListener, IResponseListener {

	private JingBiaoInfo mJingBiaoInfo;
	private TextView startCity;
	private TextView endCity;
	private TextView contentList;
	private TextView remark;
	private TextView paimaiDetail;
	private Button jupai;
	private int bidderNum;
	private ArrayList<Bidder> bidders;
	private int price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_biaodi_detail);
		setTitle(getResources().getString(R.string.biaodi_detail));

		// Views must be looked up first because setContent and the ownership check write to them.
		initViewAndListener();

		if (getIntent() != null && getIntent().hasExtra("JingBiaoInfo")) {
			mJingBiaoInfo = getIntent().getParcelableExtra("JingBiaoInfo");
		}
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		if (mJingBiaoInfo != null) {
			setContent();
			if (LoginConstants.getUid().equals(mJingBiaoInfo.uid)) {
				jupai.setClickable(false);
				jupai.setText("我的标的");
			}
		}

		sendRequest();

	}

	private void setContent() {
		startCity.setText(StrUtil.nullToStr(mJingBiaoInfo.pubFromProvince)+StrUtil.nullToStr(mJingBiaoInfo.pubFrom)+StrUtil.nullToStr(mJingBiaoInfo.pubFromRegion));
		endCity.setText(StrUtil.nullToStr(mJingBiaoInfo.pubToProvince)+StrUtil.nullToStr(mJingBiaoInfo.pubTo)+StrUtil.nullToStr(mJingBiaoInfo.pubToRegion));
		// Quantity, unit and type are joined with no separators.
		contentList.setText(mJingBiaoInfo.pubQuantity+mJingBiaoInfo.pubUnit+mJingBiaoInfo.pubType);
		remark.setText(mJingBiaoInfo.remark);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ju_pai) {
			//进行出价
			FormEditText view = (FormEditText) LayoutInflater.from(this).inflate(R.layout.edittext_jupai_price, null);
			InputDialogFragment dialogFragment = InputDialogFragment.newInstance("请输入您理想的价格：（单位/元）", view, this);

			dialogFragment.show(getSupportFragmentManager(), "chujia");
			dialogFragment.setCancelable(false);
		}
	}

	@Override
	public void doPositiveListener(DialogInterface dialogInterface, View view) {
		FormEditText formEditText = (FormEditText) view;
		boolean isValid = formEditText.testValidity();
		// An invalid entry keeps the dialog open so the user can correct it.
		if (!isValid) {
			InputDialogFragment.allowCloseDialog(dialogInterface, false);
		}else {
			// Stored in a field because onSuccess later uses it to label the button.
			price = Integer.parseInt(formEditText.getText().toString());
			sendRequestForPrice();
			InputDialogFragment.allowCloseDialog(dialogInterface, true);
		}

	}

	@Override
	public void doNegativeListener(DialogInterface dialogInterface, View view) {
		InputDialogFragment.allowCloseDialog(dialogInterface, true);
	}

	private void sendRequest() {
		showLoadingProgressDialog();
		MRequest mRequest = new MRequest();
		mRequest.indentify = BisIndentity.INDENTITY_JINGBIAO_BIDDER;
		HashMap<String,Object> map = new HashMap<>();
		map.put("compId", mJingBiaoInfo.id);
		mRequest.object = map;
		// The TypeToken tells the framework to parse the result into an ArrayList of Bidder; the
		// cast in onSuccess relies on this.
		mRequest.objParams = new TypeToken<ArrayList<Bidder>>(){}.getType();
		FrameworkController.getInstance().executeCommand(this, mRequest, BisCmdConstants.JINGBIAO_BIDDER_CMD_ID);
	}

	private void sendRequestForPrice() {
		// Repeats the owner check from onCreate, so an owner gets a toast instead of a request.
		if(LoginConstants.getUid().equals(mJingBiaoInfo.uid)){
			ToastUtils.showShort("这是你自己的标，不能出价！");
		} else {
			showLoadingProgressDialog();
			MRequest mRequest = new MRequest();
			mRequest.indentify = BisIndentity.INDENTITY_JINGBIAO_JUPAI;
			HashMap<String,Object> map = new HashMap<>();
			map.put("uid", LoginConstants.getUid());
			map.put("name", LoginConstants.getNickName());
			map.put("compPhone", LoginConstants.getUserPhone());
			map.put("compPrice", price);
			map.put("compId", mJingBiaoInfo.id);
			mRequest.object = map;
			FrameworkController.getInstance().executeCommand(this, mRequest, BisCmdConstants.JINGBIAO_JUPAI_CMD_ID);
		}
	}

	@Override
	public void onSuccess(MResponse mResponse) {
		if (mResponse.indentify == BisIndentity.INDENTITY_JINGBIAO_JUPAI) {
			ToastUtils.showShort("出价成功！");
			jupai.setClickable(false);
			jupai.setText("已出价："+price+"元");
			// The new bid is counted locally without reloading the list: with 3 bidders loaded,
			// the text shows 4.
			String paimai = String.format(getResources().getString(R.string.paimai_detail), bidderNum + 1, mJingBiaoInfo.closeDate);
			paimaiDetail.setText(paimai);
		}else if(mResponse.indentify == BisIndentity.INDENTITY_JINGBIAO_BIDDER){
			bidders = (ArrayList<Bidder>) mResponse.result;
			setCont();
		}
		// Reached for both reply kinds, so the loading dialog opened by either request is closed
		// here.
		closeLoadingProgressDialog();
	}

	private void setCont() {
		// A null list and an empty list both count as zero bidders.
		if (bidders == null || bidders.size() == 0) {
			bidderNum = 0;
		}else {
			bidderNum = bidders.size();
		}
		String paimai = String.format(getResources().getString(R.string.paimai_detail), bidderNum , mJingBiaoInfo.closeDate);
		paimaiDetail.setText(paimai);

		// -1 means the user has not bid. myPrice is a float, so a loaded bid of 1200 shows as
		// "1200.0", while a bid just entered through the dialog, held in the int price, shows as
		// "1200".
		float myPrice = getMyPrice();
		if (myPrice != -1) {
			jupai.setClickable(false);
			jupai.setText("已出价："+myPrice+"元");
		}
	}

	/**
	 * Returns the price of the first bidder whose uid matches the logged-in user.
	 */
	private float getMyPrice() {
		if (bidders != null) {
			for(Bidder bidder : bidders){
				if (LoginConstants.getUid().equals(bidder.uid)) {
					return bidder.compPrice;
				}
			}
		}
		return -1;
	}

	@Override
	public void onError(MResponse mResponse) {
		// Closes the loading dialog and shows the server's message for either request.
		closeLoadingProgressDialog();
		ToastUtils.showShort(mResponse.rspMessage);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	private void initViewAndListener() {
		startCity = (TextView) findViewById(R.id.tv_start_city);
		endCity = (TextView) findViewById(R.id.tv_end_city);
		contentList = (TextView) findViewById(R.id.qdnr);
		remark = (TextView) findViewById(R.id.ts);
		paimaiDetail = (TextView) findViewById(R.id.paimai_detail);
		jupai = (Button) findViewById(R.id.ju_pai);
		jupai.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onResume so the analytics library can time how long the page is visible.
		MobclickAgent.onPause(this);

	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
