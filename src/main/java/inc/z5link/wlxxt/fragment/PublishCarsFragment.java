/*
 * Lets the user fill in a car-transport listing and, once every required field passes its checks,
 * hands a preview message and a request map to the host activity. A new listing is the default.
 * Arguments flagged "is_update" switch the form to editing an existing record, and a
 * PublishInfoActivity host with FROM_WHERE of 1 switches the date label and the submission path.
 * Values arrive from the city dialog (dataSeted), the date picker, the type-selection activity
 * (onActivityResult) and the status picker, and are kept in fields. showPreviewDialog validates
 * them, builds a summary text and picks one of three map builders.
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
import inc.z5link.wlxxt.base.BaseFragment;
import inc.z5link.wlxxt.frame.ActivityConstants;
import inc.z5link.wlxxt.model.RspPublishHistory;
import inc.z5link.wlxxt.utils.LoginConstants;
import inc.z5link.wlxxt.utils.StrUtil;
import inc.z5link.wlxxt.utils.TimeUtils;
import inc.z5link.wlxxt.widget.CitySelectDialogFragment;
import inc.z5link.wlxxt.widget.DatePickerFragment;
import inc.z5link.wlxxt.widget.PSAlertView;

import java.util.HashMap;

import cymenex.utils.StringUtils;
import cymenex.utils.ToastUtils;

public class PublishCarsFragment extends BaseFragment implements View.OnClickListener,
        CitySelectDialogFragment.OnDataSetListener {
    /**
     * Copied from the host in onAttach. A value of 1 changes the date label in the view and in the
     * preview text, and sends submission through pubJingbiao. Any other value uses the normal new
     * or update path.
     */
    public int FromWhere;
    private RelativeLayout carUnitLayout;
    private RelativeLayout carTypeLayout;
    private RelativeLayout carFromLayout;
    private RelativeLayout carToLayout;
    private RelativeLayout zhuangtaiLayout;
    private RelativeLayout yujichufaTimeLayout;
    private TextView carUnitTv;
    private TextView carTypeTv;
    private TextView carFromTv;
    private TextView carToTv;
    private TextView zhuangtaiTv;
    private ImageView zhuangtaiIv;
    private TextView yjcfTimeTv;
    private FormEditText beizhuEt;
    private FormEditText carQuantityTv;
    private Button previewButton;
    private TextView pubTimeLableTv;
    private String quantityStr;
    private String typeStr;
    private String fromCity;
    private String toCity;
    /**
     * Province, city and region of each end are kept apart. dataSeted or the update record fills
     * them, and all six are sent as separate request keys.
     */
    private String fromProvince;
    private String toProvince;
    private String fromRegin;
    private String toRegin;
    /**
     * Set only from the fragment arguments. It enables the status picker and, unless FromWhere is
     * 1, routes submission to updateInfo.
     */
    private boolean isUpdate = false;
    private int pubId;
    /**
     * Sent as pubState. It stays 0 for a new listing because the status row is disabled. In update
     * mode it starts from the record and the status picker then changes it.
     */
    private int zhuangtai = 0;
    /**
     * Unpadded year-month-day text from the date picker. Empty means no accepted date, which makes
     * showPreviewDialog refuse to continue.
     */
    private String yjcfTime = "";
    private String beizhu = "";
    private RspPublishHistory mRspPublishHistory;

    @Override
    public void onAttach(Activity activity) {
        // Android calls onAttach before onCreateView, so FromWhere is already set when
        // onCreateView reads it. Hosts of any other class leave it at 0.
        super.onAttach(activity);
        if (activity instanceof PublishInfoActivity) {
            PublishInfoActivity publishInfoActivity = (PublishInfoActivity) activity;
            FromWhere = publishInfoActivity.FROM_WHERE;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_publish_cars, container, false);
        initViewAndListener(view);
        if (FromWhere == 1) {
            pubTimeLableTv.setText(getActivity().getResources().getString(R.string.paimai_upToDate));
        }
        /**
         * 为更新信息准备的
         */
        Bundle bundle = getArguments();
        // Update mode requires a "car" parcelable holding a RspPublishHistory. Every form field is
        // copied from it before fillUpdateData writes them to the views, which initViewAndListener
        // must already have bound.
        if (bundle != null && bundle.getBoolean("is_update")) {
            isUpdate = true;
            mRspPublishHistory = bundle.getParcelable("car");
            pubId = mRspPublishHistory.pubId;
            quantityStr = mRspPublishHistory.pubQuantity;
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
            previewButton.setText("确认更新");
        } else {
            // For a new listing the status cannot be changed: the row ignores taps, the arrow icon
            // is hidden and the first status label is shown.
            zhuangtaiLayout.setClickable(false);
            zhuangtaiIv.setVisibility(View.GONE);
            zhuangtaiTv.setText("求货");
        }
        return view;
    }

    private void fillUpdateData() {
        carQuantityTv.setText(quantityStr);
        carTypeTv.setText(typeStr);
        // Parts are joined with no separator here, while dataSeted joins them with spaces, so the
        // label format differs between the two sources.
        carFromTv.setText(fromProvince + fromCity + fromRegin);
        carToTv.setText(toProvince + toCity + toRegin);
        yjcfTimeTv.setText(yjcfTime);
        beizhuEt.setText(beizhu);
        // Any status code other than PUB_CHENGJIAO shows the first label.
        if (zhuangtai == ActivityConstants.PUB_CHENGJIAO) {
            zhuangtaiTv.setText("已成交");
        } else {
            zhuangtaiTv.setText("求货");
        }
    }

    @Override
    public void onClick(View v) {
        // The unit row never reaches this switch because initViewAndListener registers no listener
        // on it.
        switch (v.getId()) {
            case R.id.pub_car_type_layout:
                startActivityForResult(new Intent(getActivity(), PublishTypeSelectActivity.class).putExtra("from_which_activity", ActivityConstants.SELECT_TYPE_CARS), ActivityConstants.REQUEST_CAR_TYPE);
                break;
            case R.id.pub_car_zhuangtai_layout:
                showZuangTaiXuanZe();
                break;
            case R.id.pub_car_from_layout:
                // 1 marks the departure end and 2 the destination. dataSeted expects the same
                // value back in its where argument.
                showCitySelectDialog(1);
                break;
            case R.id.pub_car_to_layout:
                showCitySelectDialog(2);
                break;
            case R.id.pub_car_time_layout:
                showDateChoose();
                break;
            case R.id.pub_car_preview_bt:
                showPreviewDialog();
                break;
            default:
                break;
        }
    }

    private void showCitySelectDialog(int where) {
        CitySelectDialogFragment.newInstance(PublishCarsFragment.this, where, 0).show(getActivity().getSupportFragmentManager(), "citySelect");
    }

    @Override
    public void dataSeted(String[] names, int where) {
        // A blank first name rejects the whole selection and leaves the stored fields and labels
        // unchanged.
        if (StringUtils.isBlank(names[0])) {
            ToastUtils.showShort("无效的选择！");
        } else {
            String diming = names[0] + " " + StrUtil.nullToStr(names[1]) + " " + StrUtil.nullToStr(names[2]);
            // When the first two names match, the first is dropped from the label. For example
            // {"A","B","C"} gives "A B C", while {"A","A","C"} gives "A C". The stored province
            // still takes names[0] either way.
            if (names[0].equals(names[1])) {
                diming = StrUtil.nullToStr(names[1]) + " " + StrUtil.nullToStr(names[2]);
            }
            Log.e("tag", diming);
            // A where value other than 1 or 2 only builds and logs the label.
            if (where == 1) {
                fromProvince = names[0];
                fromCity = StrUtil.nullToStr(names[1]);
                fromRegin = StrUtil.nullToStr(names[2]);
                carFromTv.setText(diming);
            } else if (where == 2) {
                toProvince = names[0];
                toCity = StrUtil.nullToStr(names[1]);
                toRegin = StrUtil.nullToStr(names[2]);
                carToTv.setText(diming);
            }
        }

    }

    private void showZuangTaiXuanZe() {
        // Does nothing for a new listing. The status row is also made unclickable in that case.
        if (isUpdate) {
            final String[] zhuangtaiArray = {"求货", "已成交"};
            PSAlertView.showVerticalAlertView(getActivity(), "选择货物的状态", "", zhuangtaiArray, new PSAlertView.onVerticalAlertViewClickListener() {
                @Override
                public void onAlertViewClick(int position) {
                    zhuangtaiTv.setText(zhuangtaiArray[position]);
                    // Position 1 (the second label) stores PUB_CHENGJIAO. Position 0 stores
                    // PUB_NOT_CHENGJIAO.
                    if (position == 1)
                        zhuangtai = ActivityConstants.PUB_CHENGJIAO;
                    else
                        zhuangtai = ActivityConstants.PUB_NOT_CHENGJIAO;
                }
            }).show();
        }

    }

    private void showDateChoose() {
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.setDateSetListener(new DatePickerFragment.DateSetListener() {
            @Override
            public void getDate(int year, int monthOfYear, int dayOfMonth) {

                // Today's date is taken in GMT+8. Time.month is zero-based, hence the +1. Neither
                // date string is zero-padded.
                Time time = new Time("GMT+8");
                time.setToNow();
                int curYear = time.year;
                int curMonth = time.month + 1;
                int curDay = time.monthDay;
                String cur = curYear + "-" + curMonth + "-" + curDay;

                // monthOfYear is used exactly as DatePickerFragment passes it.
                yjcfTime = year + "-" + monthOfYear + "-" + dayOfMonth;
                // When TimeUtils.compareDate(today, picked) returns true the pick is shown.
                // Otherwise both the stored value and the label are cleared, so the later blank
                // check blocks preview.
                if (TimeUtils.compareDate(cur, yjcfTime))
                    yjcfTimeTv.setText(year + "年" + monthOfYear + "月" + dayOfMonth + "日");
                else {
                    ToastUtils.showShort("你选择的时间不能小于当前时间！");
                    yjcfTime = "";
                    yjcfTimeTv.setText("");
                }
            }
        });
        datePickerFragment.show(getActivity().getFragmentManager(), "datePick");
    }


    private void showPreviewDialog() {

        // If the quantity field fails its FormEditText validation, nothing else runs.
        if (carQuantityTv.testValidity()) {
            quantityStr = carQuantityTv.getText().toString();
            typeStr = carTypeTv.getText().toString();
            // The checks run in order and only the first failure is reported. Type and both ends
            // are judged by their labels, and the date by yjcfTime.
            if (StringUtils.isBlank(typeStr)) {
                ToastUtils.showShort("请选择类型！");
            } else if (StringUtils.isBlank(carFromTv.getText().toString())) {
                ToastUtils.showShort("请选择出发地！");
            } else if (StringUtils.isBlank(carToTv.getText().toString())) {
                ToastUtils.showShort("请选择目的地！");
            } else if (fromCity.equals(toCity)) {
                ToastUtils.showShort("出发地与目的地不能相同！");
            } else if (StringUtils.isBlank(yjcfTime)) {
                ToastUtils.showShort("请选择日期！");
            } else {
                beizhu = beizhuEt.getText().toString();
                String dateLabel = "预计出发日期：";
                if (FromWhere == 1) {
                    dateLabel = "拍卖截至日期：";
                }
                // The summary shows quantity, type, the two cities, the labelled date and the
                // remark. Province and region are left out.
                String msg = "**您的信息详情** \n\n  【" + quantityStr + " 辆 " + typeStr + "】\n " +
                        "从" + fromCity + " 到 " + toCity + "\n" + dateLabel + yjcfTime + "\n备注：" + beizhu;
                // FromWhere 1 takes priority, so it wins over isUpdate when both hold.
                if (FromWhere == 1) {
                    pubJingbiao(msg);
                } else if (isUpdate) {
                    updateInfo(msg);
                } else
                    pubInfo(msg);
            }
        }


    }

    /**
     * Builds the same keys as pubInfo, plus closeDate (the same value as startOutDate) and a
     * basePrice of "0".
     */
    private void pubJingbiao(String msg) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("uid", LoginConstants.getUid());
        param.put("pubPhone", LoginConstants.getUserPhone());
        param.put("pubContact", LoginConstants.getNickName());
        param.put("pubQuantity", quantityStr);
        param.put("pubUnit", "辆");
        param.put("pubType", typeStr);
        param.put("pubFrom", fromCity);
        param.put("pubFromProvince", fromProvince);
        param.put("pubFromRegion", fromRegin);
        param.put("pubTo", toCity);
        param.put("pubToProvince", toProvince);
        param.put("pubToRegion", toRegin);
        param.put("startOutDate", yjcfTime);
        param.put("remark", beizhu);
        param.put("pubState", zhuangtai);
        param.put("pubKind", ActivityConstants.PUBLISH_KIND_CAR);
        param.put("closeDate", yjcfTime);
        param.put("basePrice", "0");
        // The map is handed over only when the host is a PublishInfoActivity. With any other host
        // nothing is sent and the user sees no message.
        if (getActivity() instanceof PublishInfoActivity) {
            PublishInfoActivity activity = (PublishInfoActivity) getActivity();
            activity.showPreviewDialog(msg, param);
        }
    }

    /**
     * Differs from pubInfo only by adding pubId from the record being edited, and by requiring a
     * PublishInfoUpdateActivity host.
     */
    private void updateInfo(String msg) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("uid", LoginConstants.getUid());
        param.put("pubId", pubId);
        param.put("pubPhone", LoginConstants.getUserPhone());
        param.put("pubContact", LoginConstants.getNickName());
        param.put("pubQuantity", quantityStr);
        param.put("pubUnit", "辆");
        param.put("pubType", typeStr);
        param.put("pubFrom", fromCity);
        param.put("pubFromProvince", fromProvince);
        param.put("pubFromRegion", fromRegin);
        param.put("pubTo", toCity);
        param.put("pubToProvince", toProvince);
        param.put("pubToRegion", toRegin);
        param.put("startOutDate", yjcfTime);
        param.put("remark", beizhu);
        param.put("pubState", zhuangtai);
        param.put("pubKind", ActivityConstants.PUBLISH_KIND_CAR);
        if (getActivity() instanceof PublishInfoUpdateActivity) {
            PublishInfoUpdateActivity activity = (PublishInfoUpdateActivity) getActivity();
            activity.showPreviewDialog(msg, param);
        }
    }

    /**
     * Builds the request for a new listing. pubState here is the default 0, because the status row
     * is disabled in this mode.
     */
    private void pubInfo(String msg) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("uid", LoginConstants.getUid());
        param.put("pubPhone", LoginConstants.getUserPhone());
        param.put("pubContact", LoginConstants.getNickName());
        param.put("pubQuantity", quantityStr);
        param.put("pubUnit", "辆");
        param.put("pubType", typeStr);
        param.put("pubFrom", fromCity);
        param.put("pubFromProvince", fromProvince);
        param.put("pubFromRegion", fromRegin);
        param.put("pubTo", toCity);
        param.put("pubToProvince", toProvince);
        param.put("pubToRegion", toRegin);
        param.put("startOutDate", yjcfTime);
        param.put("remark", beizhu);
        param.put("pubState", zhuangtai);
        param.put("pubKind", ActivityConstants.PUBLISH_KIND_CAR);
        if (getActivity() instanceof PublishInfoActivity) {
            PublishInfoActivity activity = (PublishInfoActivity) getActivity();
            activity.showPreviewDialog(msg, param);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored.
        if (data != null && resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                case ActivityConstants.REQUEST_CAR_TYPE://选择了车的类型后回调该方法
                    String carType = data.getStringExtra("carType");
                    carTypeTv.setText(carType);
                    break;
                // These two cases update only the labels, not the fromCity or toCity fields that
                // showPreviewDialog compares and sends.
                case ActivityConstants.REQUEST_CAR_FROM:
                    String city = data.getStringExtra("cityName");
                    carFromTv.setText(city);
                    break;
                case ActivityConstants.REQUEST_CAR_TO:
                    carToTv.setText(data.getStringExtra("cityName"));
                    break;
            }
    }

    /**
     * Must run before any other method touches the views, since every view field is bound only
     * here.
     */
    private void initViewAndListener(View view) {
        zhuangtaiIv= (ImageView) view.findViewById(R.id.zhuangtai_iv);
        carQuantityTv = (FormEditText) view.findViewById(R.id.pub_tv_quantity_value_car);
        carUnitLayout = (RelativeLayout) view.findViewById(R.id.pub_car_unit_layout);
        carUnitTv = (TextView) view.findViewById(R.id.pub_car_unit_tv_value);
        carTypeLayout = (RelativeLayout) view.findViewById(R.id.pub_car_type_layout);
        carTypeTv = (TextView) view.findViewById(R.id.pub_car_type_tv_value);
        carFromLayout = (RelativeLayout) view.findViewById(R.id.pub_car_from_layout);
        carFromTv = (TextView) view.findViewById(R.id.pub_car_from_tv_value);
        carToLayout = (RelativeLayout) view.findViewById(R.id.pub_car_to_layout);
        carToTv = (TextView) view.findViewById(R.id.pub_car_to_tv_value);
        previewButton = (Button) view.findViewById(R.id.pub_car_preview_bt);
        zhuangtaiLayout = (RelativeLayout) view.findViewById(R.id.pub_car_zhuangtai_layout);
        zhuangtaiTv = (TextView) view.findViewById(R.id.pub_car_zhuangtai_value);
        yjcfTimeTv = (TextView) view.findViewById(R.id.pub_car_time_value);
        yujichufaTimeLayout = (RelativeLayout) view.findViewById(R.id.pub_car_time_layout);
        beizhuEt = (FormEditText) view.findViewById(R.id.pub_car_beizhu_value);
        pubTimeLableTv = (TextView) view.findViewById(R.id.pub_tv_time_label);

        // The unit is fixed, so its row gets no click listener and stays unclickable.
        carUnitTv.setText("辆");
        carUnitLayout.setClickable(false);
        carTypeLayout.setOnClickListener(this);
        carFromLayout.setOnClickListener(this);
        carToLayout.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        yujichufaTimeLayout.setOnClickListener(this);
        zhuangtaiLayout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking, paired with the onPageEnd call in onPause under the same page name.
        MobclickAgent.onPageStart("PublisherCarsFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PublisherCarsFragment");
    }
}
