/*
 * Drives a form for publishing, or editing, a goods listing: quantity, unit, type, origin,
 * destination, a date, a remark and a state. When the arguments flag an update, fields and views
 * are filled from a parcelled history record; otherwise the form starts empty with the state
 * fixed. Clicks dispatch by view id to picker activities, a city dialog, a date picker or a state
 * list, whose results write back into the views and the string fields. The preview button
 * validates, builds a summary message and a parameter map, and hands both to the hosting
 * activity's showPreviewDialog. FromWhere, copied from the host at attach time, switches to
 * auction wording and the auction parameter path.
 */
package inc.z5link.wlxxt.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andreabaccega.widget.FormEditText;
import com.umeng.analytics.MobclickAgent;

import inc.z5link.wlxxt.R;
import inc.z5link.wlxxt.activity.PublishInfoActivity;
import inc.z5link.wlxxt.activity.PublishInfoUpdateActivity;
import inc.z5link.wlxxt.activity.PublishTypeSelectActivity;
import inc.z5link.wlxxt.activity.PublishUnitSelectActivity;
import inc.z5link.wlxxt.base.BaseFragment;
import inc.z5link.wlxxt.frame.ActivityConstants;
import inc.z5link.wlxxt.model.RspPublishHistory;
import inc.z5link.wlxxt.utils.LoginConstants;
import inc.z5link.wlxxt.utils.StrUtil;
import inc.z5link.wlxxt.utils.TimeUtils;
import inc.z5link.wlxxt.widget.CitySelectDialogFragment;
import inc.z5link.wlxxt.widget.CommonDialogFragment;
import inc.z5link.wlxxt.widget.DatePickerFragment;
import inc.z5link.wlxxt.widget.PSAlertView;

import java.util.HashMap;

import cymenex.utils.StringUtils;
import cymenex.utils.ToastUtils;

/**
 * 发布货物信息
 * 
 */
public class PublishGoodsFragment extends BaseFragment implements View.OnClickListener,
		CommonDialogFragment.CommonDialogListener, CitySelectDialogFragment.OnDataSetListener {

	/**
	 * Set only in onAttach from PublishInfoActivity.FROM_WHERE, and stays 0 for any other host; 1
	 * changes the date label and sends preview through pubJingBiaoInfo.
	 */
	public int FromWhere;

	private ImageView zhtIv;

	private FormEditText quantityEt;
	private RelativeLayout unitLayout;
	private TextView unitValueTv;

	private RelativeLayout typeLayout;
	private TextView typeValueTv;

	private RelativeLayout fromLayout;
	private TextView fromValueTv;

	private RelativeLayout toLayout;
	private TextView toValueTv;

	private Button previewBt;

	private RelativeLayout yujichufaTimeLayout;
	private TextView yjcfTimeTv;

	private FormEditText beizhuEt;

	private RelativeLayout zhuangtaiLayout;
	private TextView zhuangtaiTv;

	/**
	 * True only when the arguments carry is_update; it enables state selection and routes preview
	 * to updateInfo.
	 */
	private boolean isUpdate = false;
	private RspPublishHistory mRspPublishHistory;
	/**
	 * Filled only from the update record and sent only by updateInfo.
	 */
	private int pubId;
	private String quantityStr;
	private String unitStr;
	private String typeStr;
	/**
	 * The origin and destination parts are filled by dataSeted or the update record; they are sent
	 * as separate parameters but shown joined.
	 */
	private String fromCity;
	private String fromProvince;
	private String fromRegin;
	private String toCity;
	private String toProvince;
	private String toRegin;
	/**
	 * Stays empty until a date is accepted, and is reset to empty when a past date is rejected, so
	 * the preview can show and send an empty date.
	 */
	private String yjcfTime = "";
	private String beizhu = "";
	/**
	 * Holds PUB_CHENGJIAO or PUB_NOT_CHENGJIAO once chosen; a new listing keeps 0.
	 */
	private int zhuangtai = 0;

	private TextView pubLableTimeTv;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Hosts other than PublishInfoActivity, such as the update activity, leave FromWhere at 0.
		if (activity instanceof PublishInfoActivity) {
			PublishInfoActivity mA = (PublishInfoActivity) activity;
			FromWhere = mA.FROM_WHERE;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_publish_goods, container, false);
		initViewAndListener(view);
		// onAttach has already run at this point, so FromWhere is settled before the label is
		// chosen.
		if (FromWhere == 1) {
			pubLableTimeTv.setText(getActivity().getResources().getString(R.string.paimai_upToDate));
		}
		// 获取更新数据
		Bundle bundle = getArguments();
		// Every record field is copied into the fragment's fields here, so an untouched form
		// resends the original values.
		if (bundle != null && bundle.getBoolean("is_update")) {
			isUpdate = true;
			mRspPublishHistory = bundle.getParcelable("goods");
			pubId = mRspPublishHistory.pubId;
			quantityStr = mRspPublishHistory.pubQuantity;
			unitStr = mRspPublishHistory.pubUnit;
			typeStr = mRspPublishHistory.pubType;
			fromCity = mRspPublishHistory.pubFrom;
			fromProvince = mRspPublishHistory.pubFromProvince;
			fromRegin = mRspPublishHistory.pubFromRegion;
			toCity = mRspPublishHistory.pubTo;
			toProvince = mRspPublishHistory.pubToProvince;
			toRegin = mRspPublishHistory.pubToRegion;
			yjcfTime = mRspPublishHistory.startOutDate;
			beizhu = mRspPublishHistory.remark;
			zhuangtai = mRspPublishHistory.pubState;
			fillUpdateData();
			previewBt.setText("确认更新");
		} else {
			// New listings cannot change state: the layout is made unclickable and the arrow
			// hidden, and showZuangTaiXuanZe also checks isUpdate.
			zhuangtaiLayout.setClickable(false);
			zhtIv.setVisibility(View.GONE);
			zhuangtaiTv.setText("求车");
		}
		return view;
	}

	private void fillUpdateData() {
		quantityEt.setText(quantityStr);
		unitValueTv.setText(unitStr);
		typeValueTv.setText(typeStr);
		// Joins the parts with no separator, unlike dataSeted, which puts spaces between them.
		fromValueTv.setText(fromProvince+fromCity+fromRegin);
		toValueTv.setText(toProvince+toCity+toRegin);
		yjcfTimeTv.setText(yjcfTime);
		beizhuEt.setText(beizhu);
		// Any state other than PUB_CHENGJIAO is shown as 求车.
		if (zhuangtai == ActivityConstants.PUB_CHENGJIAO)
			zhuangtaiTv.setText("已成交");
		else
			zhuangtaiTv.setText("求车");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pub_tv_unit_layout:
			// These request codes must match the cases in onActivityResult.
			startActivityForResult(new Intent(getActivity(), PublishUnitSelectActivity.class),
					ActivityConstants.REQUEST_GOODS_UNIT);
			break;
		case R.id.pub_tv_type_layout:
			startActivityForResult(new Intent(getActivity(), PublishTypeSelectActivity.class).putExtra("from_which_activity", ActivityConstants.SELECT_TYPE_GOODS),
					ActivityConstants.REQUEST_GOODS_TYPE);
			break;
		case R.id.pub_tv_zhuangtai_layout:
			showZuangTaiXuanZe();
			break;
		case R.id.pub_tv_from_layout:
			// 1 marks origin and 2 destination; the dialog passes the same value back to
			// dataSeted.
			showCitySelectDialog(1);
			break;
		case R.id.pub_tv_to_layout:
			showCitySelectDialog(2);
			break;
		case R.id.pub_tv_time_layout:
			showDateChoose();
			break;
		case R.id.pub_goods_bt_preview:
			showPreviewDialog();
			break;
		default:
			break;
		}
	}

	private void showCitySelectDialog(int where) {
		CitySelectDialogFragment.newInstance(this, where, 0).show(getActivity().getSupportFragmentManager(),
				"citySelect");
	}

	@Override
	public void dataSeted(String[] items, int where) {
		// items holds province, city and region; a blank province is rejected and leaves the
		// fields and text unchanged.
		if (StringUtils.isBlank(items[0])) {
			ToastUtils.showShort("无效的选择！");
		} else {
			String diming = items[0] + " " + StrUtil.nullToStr(items[1])
					+ " " + StrUtil.nullToStr(items[2]);
			// When province and city match, the province is dropped from the shown text only:
			// items {"X","X","Y"} show "X Y" rather than "X X Y", while fromProvince still
			// receives "X".
			if (items[0].equals(items[1])) {
				diming = StrUtil.nullToStr(items[1])
						+ " " + StrUtil.nullToStr(items[2]);
			} 
			Log.e("tag", diming);
			// A where value other than 1 or 2 builds the text but stores nothing.
			if (where == 1) {
				fromProvince =items[0];
				fromCity = StrUtil.nullToStr(items[1]);
				fromRegin =StrUtil.nullToStr(items[2]);
				fromValueTv.setText(diming);
			} else if (where == 2) {
				toProvince =items[0];
				toCity = StrUtil.nullToStr(items[1]);
				toRegin = StrUtil.nullToStr(items[2]);
				toValueTv.setText(diming);
			}
		
		}

	}

	private void showZuangTaiXuanZe() {
		// Position 1 maps to PUB_CHENGJIAO and position 0 to PUB_NOT_CHENGJIAO, and the label is
		// taken from the same array.
		if (isUpdate) {
			final String[] zhuangtaiArray = { "求车", "已成交" };
			final PSAlertView mAlertViewExt = PSAlertView
					.showVerticalAlertView(getActivity(), "选择货物的状态", "",
							zhuangtaiArray,
							new PSAlertView.onVerticalAlertViewClickListener() {
								@Override
								public void onAlertViewClick(int position) {
									zhuangtaiTv.setText(zhuangtaiArray[position]);
									if (position == 1)
										zhuangtai = ActivityConstants.PUB_CHENGJIAO;
									else
										zhuangtai = ActivityConstants.PUB_NOT_CHENGJIAO;
								}
							});
			mAlertViewExt.show();
		}

	}

	private void showDateChoose() {
		DatePickerFragment datePickerFragment = new DatePickerFragment();
		datePickerFragment
				.setDateSetListener(new DatePickerFragment.DateSetListener() {
					@Override
					public void getDate(int year, int monthOfYear, int dayOfMonth) {
						
						// Today's date is built in GMT+8, and Time.month is zero-based, hence the
						// +1; neither part is zero-padded.
						Time t = new Time("GMT+8");
						t.setToNow();
						int currentYear = t.year;
						int currentMonth = t.month + 1;
						int currentDay = t.monthDay;
						String current = currentYear + "-"
								+ currentMonth + "-" + currentDay;
						// The field is assigned before the check, so the reject branch must clear
						// it or the refused date would still be sent.
						yjcfTime = year + "-" + monthOfYear + "-" + dayOfMonth;
						if(TimeUtils.compareDate(current, yjcfTime)){
							yjcfTimeTv
							.setText(year + "年" + monthOfYear + "月" + dayOfMonth+"日");

						}else{
							ToastUtils.showShort("你选择的时间不能小于当前时间！");
							yjcfTime="";
							yjcfTimeTv.setText("");
						}
						
					}
				});
		datePickerFragment.show(getActivity().getFragmentManager(), "datePick");
	}

	private void showPreviewDialog() {

		// Checks run in order: quantity through FormEditText's own validator, then unit, type,
		// origin, destination, and distinct cities; the first failure returns before any message
		// or map is built.
		if (quantityEt.testValidity()) {
			quantityStr = quantityEt.getText().toString();
		} else {
			return;
		}
		unitStr = unitValueTv.getText().toString();
		if (StringUtils.isBlank(unitStr)) {
			ToastUtils.showShort("请选择单位！");
			return;
		}
		typeStr = typeValueTv.getText().toString();
		if (StringUtils.isBlank(typeStr)) {
			ToastUtils.showShort("请选择类型！");
			return;
		}

		String from = fromValueTv.getText().toString();
		if (StringUtils.isBlank(from)) {
			ToastUtils.showShort("请选择出发地！");
			return;
		}
		String to = toValueTv.getText().toString();
		if (StringUtils.isBlank(to)) {
			ToastUtils.showShort("请选择目的地！");
			return;
		}
		// Only the city strings are compared, so origin X/Y/Z1 and destination X/Y/Z2 are rejected
		// as the same place.
		if (fromCity.equals(toCity)) {
			ToastUtils.showShort("出发地与目的地不能相同！");
			return;
		}


		// The remark is optional and read without any check.
		beizhu = beizhuEt.getText().toString();

		String dateLabel="预计出发日期：";
		if (FromWhere == 1) {
			dateLabel="拍卖截至日期：";
		}
		// With quantity 10, unit 吨 and type T, the first detail line reads "【10 吨 T】", followed by
		// the route line, the date line and the remark.
		String msg = "您的信息详情为：\n\n" + "  【" + quantityStr+" " + unitStr + " "
				+ typeStr + "】\n " + "从" + from + " 到 " + to + "\n"
				+dateLabel + yjcfTime + "\n备注：" + beizhu;
		// The auction path is taken even in update mode, so its map carries no pubId.
		if (FromWhere == 1) {
			pubJingBiaoInfo(msg);
		} else {
			if (isUpdate) {
				updateInfo(msg);
			} else {
				pubInfo(msg);
			}
		}

	}
	/**
	 * Builds the same map as pubInfo, plus closeDate repeating yjcfTime and a basePrice of "0";
	 * only a PublishInfoActivity host receives it, and any other host gets nothing.
	 */
	private void pubJingBiaoInfo(String msg){
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("uid", LoginConstants.getUid());
		param.put("pubPhone", LoginConstants.getUserPhone());
		param.put("pubContact", LoginConstants.getNickName());
		param.put("pubQuantity", quantityStr);
		param.put("pubUnit", unitStr);
		param.put("pubType", typeStr);
		param.put("pubFrom", fromCity);
		param.put("pubFromProvince",fromProvince);
		param.put("pubFromRegion",fromRegin);
		param.put("pubTo", toCity);
		param.put("pubToProvince", toProvince);
		param.put("pubToRegion", toRegin);
		param.put("startOutDate", yjcfTime);//拍卖截止日期
		param.put("remark", beizhu);
		param.put("pubState",zhuangtai);
		param.put("pubKind", ActivityConstants.PUBLISH_KIND_GOODS);
		param.put("closeDate", yjcfTime);//拍卖截止日期
		param.put("basePrice", "0");
		if (getActivity()instanceof PublishInfoActivity) {
			PublishInfoActivity activity = (PublishInfoActivity) getActivity();
			activity.showPreviewDialog(msg, param);
		}
			
	}
	/**
	 * Same keys as pubInfo plus pubId, so the existing listing is targeted; only a
	 * PublishInfoUpdateActivity host receives the map.
	 */
	private void updateInfo(String msg) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("uid", LoginConstants.getUid());
		param.put("pubId", pubId);
		param.put("pubPhone", LoginConstants.getUserPhone());
		param.put("pubContact", LoginConstants.getNickName());
		param.put("pubQuantity", quantityStr);
		param.put("pubUnit", unitStr);
		param.put("pubType", typeStr);
		param.put("pubFrom", fromCity);
		param.put("pubFromProvince",fromProvince);
		param.put("pubFromRegion",fromRegin);
		param.put("pubTo", toCity);
		param.put("pubToProvince", toProvince);
		param.put("pubToRegion", toRegin);
		param.put("startOutDate", yjcfTime);
		param.put("remark", beizhu);
		param.put("pubState",zhuangtai);
		param.put("pubKind", ActivityConstants.PUBLISH_KIND_GOODS);
		
		if (getActivity()instanceof PublishInfoUpdateActivity) {
			PublishInfoUpdateActivity activity = (PublishInfoUpdateActivity) getActivity();
			activity.showPreviewDialog(msg, param);
		}
	}
	/**
	 * Sends the new listing's map and message to a PublishInfoActivity host; with any other host
	 * the call does nothing.
	 */
	private void pubInfo(String msg) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("uid", LoginConstants.getUid());
		param.put("pubPhone", LoginConstants.getUserPhone());
		param.put("pubContact", LoginConstants.getNickName());
		param.put("pubQuantity", quantityStr);
		param.put("pubUnit", unitStr);
		param.put("pubType", typeStr);
		param.put("pubFrom", fromCity);
		param.put("pubFromProvince",fromProvince);
		param.put("pubFromRegion",fromRegin);
		param.put("pubTo", toCity);
		param.put("pubToProvince", toProvince);
		param.put("pubToRegion", toRegin);
		param.put("startOutDate", yjcfTime);
		param.put("remark", beizhu);
		param.put("pubState",zhuangtai);
		param.put("pubKind", ActivityConstants.PUBLISH_KIND_GOODS);
		if (getActivity() instanceof PublishInfoActivity) {
			PublishInfoActivity activity = (PublishInfoActivity) getActivity();
			activity.showPreviewDialog(msg, param);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results, or results with no intent, are ignored and leave the form as it was.
		if (data != null && resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case ActivityConstants.REQUEST_GOODS_UNIT:
				String unit = data.getStringExtra("goodsUnit");
				unitValueTv.setText(unit);
				break;
			case ActivityConstants.REQUEST_GOODS_TYPE:
				String cargotype = data.getStringExtra("goodsType");
				typeValueTv.setText(cargotype);
				break;
			// These two branches set only the shown text; fromCity, toCity and the other place
			// fields that preview compares and sends keep their earlier values.
			case ActivityConstants.REQUEST_GOODS_FROM:
				String fromStr = data.getStringExtra("cityName");
				fromValueTv.setText(fromStr);
				break;
			case ActivityConstants.REQUEST_GOODS_TO:
				String toStr = data.getStringExtra("cityName");
				toValueTv.setText(toStr);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Only a toast is shown here; sending the listing is left to the host's preview dialog.
	 */
	@Override
	public void doPositiveListener() {
		ToastUtils.showShort("信息发送成功");
	}

	@Override
	public void doNegativeListener() {

	}

	/**
	 * Must run before any view is used; every clickable layout shares this fragment as its
	 * listener, and onClick dispatches on the view id.
	 */
	private void initViewAndListener(View view) {
		zhtIv = (ImageView) view.findViewById(R.id.zhtaiIv);
		quantityEt = (FormEditText) view.findViewById(R.id.pub_tv_quantity_value);
		unitLayout = (RelativeLayout) view
				.findViewById(R.id.pub_tv_unit_layout);
		unitValueTv = (TextView) view.findViewById(R.id.pub_tv_unit_value);
		typeLayout = (RelativeLayout) view
				.findViewById(R.id.pub_tv_type_layout);
		typeValueTv = (TextView) view.findViewById(R.id.pub_tv_type_value);
		fromLayout = (RelativeLayout) view
				.findViewById(R.id.pub_tv_from_layout);
		fromValueTv = (TextView) view.findViewById(R.id.pub_tv_from_value);
		toLayout = (RelativeLayout) view.findViewById(R.id.pub_tv_to_layout);
		toValueTv = (TextView) view.findViewById(R.id.pub_tv_to_value);
		previewBt = (Button) view.findViewById(R.id.pub_goods_bt_preview);
		
		yujichufaTimeLayout= (RelativeLayout) view
				.findViewById(R.id.pub_tv_time_layout);
		
		yjcfTimeTv = (TextView) view.findViewById(R.id.pub_tv_time_value);
		beizhuEt = (FormEditText) view.findViewById(R.id.pub_tv_beizhu_value);
		zhuangtaiLayout = (RelativeLayout) view
				.findViewById(R.id.pub_tv_zhuangtai_layout);
		zhuangtaiTv = (TextView) view.findViewById(R.id.pub_tv_zhuangtai_value);
		pubLableTimeTv=(TextView) view.findViewById(R.id.pub_tv_time_label);

		zhuangtaiLayout.setOnClickListener(this);
		unitLayout.setOnClickListener(this);
		typeLayout.setOnClickListener(this);
		toLayout.setOnClickListener(this);
		fromLayout.setOnClickListener(this);
		previewBt.setOnClickListener(this);
		yujichufaTimeLayout.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause use the same page name, so the analytics visit
		// is counted between resume and pause.
		MobclickAgent.onPageStart("PublisherGoodsFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PublisherGoodsFragment");
	}
}
