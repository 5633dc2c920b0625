/*
 * Shows one vehicle or cargo posting and lets the user dial its contact or share its details
 * through social platforms. The posting either arrives as a parcelable in the Intent and is shown
 * at once, or arrives as a pubId, in which case it is fetched and shown from onSuccess.
 * setTextView both fills the views and builds shareContent. setShareContent later puts that text,
 * with title, url and the launcher icon, into the payload for the chosen platform. The title
 * follows pubKind and is set again when a fetched posting arrives.
 */
package inc.z5link.wlxxt.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import inc.z5link.wlxxt.R;
import inc.z5link.wlxxt.base.BaseShareActivity;
import inc.z5link.wlxxt.frame.ActivityConstants;
import inc.z5link.wlxxt.frame.BisCmdConstants;
import inc.z5link.wlxxt.frame.BisIndentity;
import inc.z5link.wlxxt.model.RspLogisticInfo;
import inc.z5link.wlxxt.utils.LoginConstants;
import inc.z5link.wlxxt.utils.ScreenSizeUtil;
import inc.z5link.wlxxt.utils.StrUtil;
import inc.z5link.wlxxt.widget.CustomShareBoard;

import java.util.HashMap;

import cymenex.FrameworkController;
import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MRequest;
import cymenex.framework.core.MResponse;
import cymenex.utils.StringUtils;
import cymenex.utils.ToastUtils;

public class CheHuoDetailActivity extends BaseShareActivity implements View.OnClickListener, IResponseListener {

	/**
	 * setTextView appends each section to this, so it starts empty; title is set in setTitless and
	 * reused as the share title.
	 */
	private String shareContent = "";
	private String title;
	private TextView pubFromTv;
	private TextView pubToTv;
	private TextView nrqdTv;
	private TextView tsTv;
	private TextView kxsjTv;
	private TextView phoneNumTv;
	private TextView contactPeopleTv;
	private Button btnContact;

	private RspLogisticInfo mRspLogisticInfo;

	private String pubId;
	UMImage umImage;
	String url = "http://www.logistics-app.example/portfolio.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chehuo_detail);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);// 标题左侧显示返回图标
		}

		initViewAndListener();
		// The share image and board are built before the posting is read, since sharedTo and
		// setShareContent rely on them whatever the posting source.
		umImage = new UMImage(CheHuoDetailActivity.this, R.mipmap.ic_launcher);
		shareBoard = new CustomShareBoard(CheHuoDetailActivity.this, mController);
		// pubKind stays 0 while the posting is still to be fetched, so the first title is picked
		// from 0 until onSuccess sets it again.
		int pubKind = 0;
		if (getIntent() != null) {
			// A parcelable posting takes priority; pubId is used only when none was passed and the
			// string is not blank.
			if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("RspLogisticInfo")) {
				mRspLogisticInfo = getIntent().getExtras().getParcelable("RspLogisticInfo");
				pubKind = mRspLogisticInfo.pubKind;
			}else if(!StringUtils.isBlank(getIntent().getStringExtra("pubId"))){
				pubId = getIntent().getStringExtra("pubId");
				sendRequestForPublish();
			}

		}
		setTitless(pubKind);

		// While the posting is still being fetched this does nothing, because setTextView checks
		// for null.
		setTextView();
	}

	private void setTitless(int pubKind) {
		// Any pubKind other than the car and goods constants gets the combined car-and-goods
		// title.
		if (pubKind == ActivityConstants.PUBLISH_KIND_CAR) {
			title = getResources().getString(R.string.car_detail);
		} else if (pubKind == ActivityConstants.PUBLISH_KIND_GOODS) {
			title = getResources().getString(R.string.huo_detail);
		} else {
			title = getResources().getString(R.string.carhuo_detail);
		}
		setTitle(title);
	}

	private void sendRequestForPublish() {
		showLoadingProgressDialog();
		MRequest mRequest = new MRequest();
		mRequest.indentify = BisIndentity.INDENTITY_PUB_DETAIL;
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("pubId", pubId);
		mRequest.object = param;
		FrameworkController.getInstance().executeCommand(this, mRequest, BisCmdConstants.PUB_DETAIL_CMD_ID);
	}

	@Override
	public void onSuccess(MResponse mResponse) {
		closeLoadingProgressDialog();
		// Only the detail request is sent from here, so the result is cast straight to
		// RspLogisticInfo.
		mRspLogisticInfo = (RspLogisticInfo) mResponse.result;
		setTitless(mRspLogisticInfo.pubKind);
		setTextView();
	}

	@Override
	public void onError(MResponse mResponse) {
		closeLoadingProgressDialog();
		ToastUtils.showLong(mResponse.rspMessage);
	}
	
	private void setTextView(){
		if (mRspLogisticInfo != null) {
			shareContent = shareContent + "运输路径：";
			// When city and province are equal, the province is left out so the name isn't
			// repeated: city "A", province "A", region "B" gives "AB" rather than "AAB".
			if(mRspLogisticInfo.pubFrom.equals(mRspLogisticInfo.pubFromProvince)){
				shareContent = shareContent + mRspLogisticInfo.pubFrom + StrUtil.nullToStr(mRspLogisticInfo.pubFromRegion)
				+ "->";
				pubFromTv.setText(mRspLogisticInfo.pubFrom + StrUtil.nullToStr(mRspLogisticInfo.pubFromRegion));
			}else{
				shareContent = shareContent + StrUtil.nullToStr(mRspLogisticInfo.pubFromProvince) + StrUtil.nullToStr(mRspLogisticInfo.pubFrom)
				+ StrUtil.nullToStr(mRspLogisticInfo.pubFromRegion)
				+ "->";
				pubFromTv.setText(StrUtil.nullToStr(mRspLogisticInfo.pubFromProvince) + StrUtil.nullToStr(mRspLogisticInfo.pubFrom)
				+ StrUtil.nullToStr(mRspLogisticInfo.pubFromRegion));
			}
			
			// The destination gets the same rule as the origin, and no arrow follows it.
			if(mRspLogisticInfo.pubTo.equals(mRspLogisticInfo.pubToProvince)){
				shareContent = shareContent + StrUtil.nullToStr(mRspLogisticInfo.pubTo)
				+ StrUtil.nullToStr(mRspLogisticInfo.pubToRegion);
				pubToTv.setText(StrUtil.nullToStr(mRspLogisticInfo.pubTo) + StrUtil.nullToStr(mRspLogisticInfo.pubToRegion));
			}else{
				shareContent = shareContent + StrUtil.nullToStr(mRspLogisticInfo.pubToProvince) + StrUtil.nullToStr(mRspLogisticInfo.pubTo)
				+ StrUtil.nullToStr(mRspLogisticInfo.pubToRegion);
				pubToTv.setText(StrUtil.nullToStr(mRspLogisticInfo.pubToProvince) +StrUtil.nullToStr(mRspLogisticInfo.pubTo) + StrUtil.nullToStr(mRspLogisticInfo.pubToRegion));
			}
			// Each section after the route starts with two spaces and a label, in the order
			// content, free time, contact, phone, remark.
			shareContent = shareContent + "  内容清单：";
			shareContent = shareContent + mRspLogisticInfo.pubQuantity + mRspLogisticInfo.pubUnit + mRspLogisticInfo.pubType;
			nrqdTv.setText(mRspLogisticInfo.pubQuantity + mRspLogisticInfo.pubUnit + mRspLogisticInfo.pubType);

			shareContent = shareContent + "  空闲时间：";
			shareContent = shareContent + mRspLogisticInfo.startOutDate;
			kxsjTv.setText(mRspLogisticInfo.startOutDate);

			shareContent = shareContent + "  联系人：";
			shareContent = shareContent + mRspLogisticInfo.pubContact;
			contactPeopleTv.setText(mRspLogisticInfo.pubContact);

			shareContent = shareContent + "  联系电话：";
			shareContent = shareContent + mRspLogisticInfo.pubPhone;
			phoneNumTv.setText(mRspLogisticInfo.pubPhone);

			shareContent = shareContent + "  备注：";
			shareContent = shareContent + mRspLogisticInfo.remark;
			tsTv.setText(mRspLogisticInfo.remark);
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.contact_now:
			contactNow();
			break;

		default:
			break;
		}
	}

	private void contactNow() {
		if(mRspLogisticInfo!=null){
			// ACTION_DIAL opens the dialer with the number filled in but doesn't place the call;
			// before a posting has loaded, tapping does nothing.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mRspLogisticInfo.pubPhone)));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_chehuo_detail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isShouldExecuteOnOptionsItemSelect = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home calls the superclass back handler directly, skipping this class's override and
			// its extra finish.
			super.onBackPressed();
			break;
		case R.id.menu_chehuo_detail:
			sharedTo();
			break;
		default:
			// Only unknown items go to the superclass; home and share report the event as handled.
			isShouldExecuteOnOptionsItemSelect = super.onOptionsItemSelected(item);
			break;
		}
		return isShouldExecuteOnOptionsItemSelect;
	}

	@Override
	public void setShareContent(SHARE_MEDIA platform) {
		// The custom id is built from the current time and the logged-in uid before each share.
		mController.setCustomId(System.currentTimeMillis() + LoginConstants.getUid());

		// Each of the five platforms gets the same title, text, target url and image; any other
		// platform leaves the share media as it was.
		if (SHARE_MEDIA.QQ == platform) {
			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setTitle(title);
			qqShareContent.setShareContent(shareContent);
			qqShareContent.setTargetUrl(url);
			qqShareContent.setShareImage(umImage);
			mController.setShareMedia(qqShareContent);
		} else if (SHARE_MEDIA.QZONE == platform) {
			QZoneShareContent qZoneShareContent = new QZoneShareContent();
			qZoneShareContent.setTitle(title);
			qZoneShareContent.setShareContent(shareContent);
			qZoneShareContent.setTargetUrl(url);
			qZoneShareContent.setShareImage(umImage);
			mController.setShareMedia(qZoneShareContent);
		} else if (SHARE_MEDIA.SINA == platform) {
			SinaShareContent sinaShareContent = new SinaShareContent();
			sinaShareContent.setTitle(title);
			sinaShareContent.setShareContent(shareContent);
			sinaShareContent.setTargetUrl(url);
			sinaShareContent.setShareImage(umImage);
			mController.setShareMedia(sinaShareContent);
		} else if (SHARE_MEDIA.WEIXIN == platform) {
			WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
			weiXinShareContent.setTitle(title);
			weiXinShareContent.setShareContent(shareContent);
			weiXinShareContent.setTargetUrl(url);
			weiXinShareContent.setShareImage(umImage);
			mController.setShareMedia(weiXinShareContent);
		} else if (SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
			CircleShareContent circleShareContent = new CircleShareContent();
			circleShareContent.setTitle(title);
			circleShareContent.setShareContent(shareContent);
			circleShareContent.setTargetUrl(url);
			circleShareContent.setShareImage(umImage);
			mController.setShareMedia(circleShareContent);
		}
	}

	CustomShareBoard shareBoard;

	private void sharedTo() {
		// The board is placed at the top of the window, pushed down by the action bar height plus
		// the decor top height, so it shows just below the action bar.
		shareBoard.showAtLocation(this.getWindow().getDecorView(), Gravity.TOP, 0,
				this.getSupportActionBar().getHeight() + ScreenSizeUtil.getDecorTopViewHeight(this));

	}

	@Override
	public void onBackPressed() {
		// The superclass back handling runs first, then finish is called as well.
		super.onBackPressed();
		finish();
	}

	private void initViewAndListener() {
		btnContact = (Button) findViewById(R.id.contact_now);
		pubFromTv = (TextView) findViewById(R.id.tv_start_city);
		pubToTv = (TextView) findViewById(R.id.tv_end_city);
		nrqdTv = (TextView) findViewById(R.id.qdnr);
		tsTv = (TextView) findViewById(R.id.ts);
		kxsjTv = (TextView) findViewById(R.id.kxsj);
		phoneNumTv = (TextView) findViewById(R.id.phone_num);
		contactPeopleTv = (TextView) findViewById(R.id.contact_people);
		
		
		// Only the contact button gets a listener; onClick routes it by view id to contactNow.
		btnContact.setOnClickListener(this);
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
