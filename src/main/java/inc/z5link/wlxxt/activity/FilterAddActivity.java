/*
 * Lets the user create or edit a route filter made of a departure, a destination and a kind (goods
 * or vehicles), and sends it to the server as an add or an update command. onCreate reads the edit
 * extras when "isUpdate" is true, then finds the views, fills the route labels and sets up the
 * kind spinner. Tapping a route row opens a city picker, and its dataSeted callback stores the
 * province and city fields and the shown label. The submit button goes through doRequest, which
 * validates and then calls sendRequest or updateRequest. The reply comes back to onSuccess, which
 * toasts and closes the screen, or to onError, which shows the server message.
 */
package inc.z5link.wlxxt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import inc.z5link.wlxxt.R;
import inc.z5link.wlxxt.base.BaseActionBarActivity;
import inc.z5link.wlxxt.frame.ActivityConstants;
import inc.z5link.wlxxt.frame.BisCmdConstants;
import inc.z5link.wlxxt.frame.BisIndentity;
import inc.z5link.wlxxt.utils.LoginConstants;
import inc.z5link.wlxxt.utils.StrUtil;
import inc.z5link.wlxxt.widget.CitySelectDialogFragment;

import java.util.HashMap;

import cymenex.FrameworkController;
import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MRequest;
import cymenex.framework.core.MResponse;
import cymenex.utils.StringUtils;
import cymenex.utils.ToastUtils;

/**
 * Serves as its own click, spinner, network-response and city-picker listener, so every callback
 * reads and writes the same fields below.
 */
public class FilterAddActivity extends BaseActionBarActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, IResponseListener, CitySelectDialogFragment.OnDataSetListener {
    // layout 对应的id
    private RelativeLayout filterFromLayout;
    private RelativeLayout filterToLayout;
    private Spinner pubKindSpinner;
    /**
     * Submit button; setViewContent switches its text to the update label in edit mode.
     */
    private Button filterAddBt;
    // 对应的值
    private TextView filterFromValueTv;
    /**
     * These labels show the text built for display, while filterFrom, filterTo and the province
     * fields hold the separate parts that the request sends.
     */
    private TextView filterToValueTv;
    // 选出发地
    private String filterFrom;
    // 目的地
    private String filterTo;
    // spinner 选择后的类型
    private int selectKind;
    // 选中的出发地或目的地的省份
    private String filterToProvince;
    /**
     * Set from the intent when editing and from dataSeted after each pick; doRequest compares
     * province plus city of both ends.
     */
    private String filterFromProvince;
    // 从spinner中选出
    private String[] pubKinds = {"货源", "车源"};
    /**
     * Adapter over pubKinds. onItemSelected maps position 0 to goods and any other position to
     * vehicles, and initSpinnerData applies the same mapping in reverse.
     */
    private ArrayAdapter<String> pubKindsAdapter;
    // 是否是更新操作
    private boolean isUpdate = false;
    /**
     * filterId and filterKind are read only in edit mode, with -1 when the extra is absent.
     */
    private int filterId;
    /**
     * Only chooses the starting spinner position; the kind that is sent is selectKind.
     */
    private int filterKind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //判断是添加还是更新
        Intent intent = getIntent();
        // In edit mode the caller must supply the province extras "ffromP" and "ftoP", because
        // setViewContent calls equals on them.
        isUpdate = intent.getBooleanExtra("isUpdate", false);
        if (isUpdate) {
            filterId = intent.getIntExtra("fid", -1);
            filterFrom = intent.getStringExtra("ffrom");
            filterTo = intent.getStringExtra("fto");
            filterToProvince = intent.getStringExtra("ftoP");
            filterFromProvince = intent.getStringExtra("ffromP");
            filterKind = intent.getIntExtra("fkind", -1);
            setTitle(R.string.filter_update);
        } else {
            setTitle(R.string.filter_add);
        }
        // The layout must be set before initViewAndListener looks up views, and both following
        // setup methods use the views found there.
        setContentView(R.layout.activity_filter_add);
        initViewAndListener();
        setViewContent();
        initSpinnerData();
        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initViewAndListener() {
        filterFromLayout = (RelativeLayout) findViewById(R.id.filter_from_layout);
        filterToLayout = (RelativeLayout) findViewById(R.id.filter_to_layout);
        pubKindSpinner = (Spinner) findViewById(R.id.pub_kind_spinner);
        filterFromValueTv = (TextView) findViewById(R.id.filter_from_tv_value);
        filterToValueTv = (TextView) findViewById(R.id.filter_to_tv_value);
        filterAddBt = (Button) findViewById(R.id.filter_add_bt);
        filterFromLayout.setOnClickListener(this);
        filterToLayout.setOnClickListener(this);
        filterAddBt.setOnClickListener(this);
    }

    /**
     * In edit mode each label is the province followed directly by the city, or only the city when
     * both strings are equal. Example: province "P" and city "C" show "PC", while province "S" and
     * city "S" show "S".
     */
    private void setViewContent() {
        if (isUpdate) {
            if (filterFromProvince.equals(filterFrom)) {
                filterFromValueTv.setText(filterFrom);
            } else {
                filterFromValueTv.setText(filterFromProvince + filterFrom);
            }

            if (filterToProvince.equals(filterTo)) {
                filterToValueTv.setText(filterTo);
            } else {
                filterToValueTv.setText(filterToProvince + filterTo);
            }
            filterAddBt.setText(R.string.filter_update_bt);
        }
    }

    private void initSpinnerData() {
        // The closed spinner uses one item layout and the dropdown uses spinner_item.
        pubKindsAdapter = new ArrayAdapter<>(this, R.layout.activity_filter_add_spinner, pubKinds);
        pubKindsAdapter.setDropDownViewResource(R.layout.spinner_item);
        pubKindSpinner.setAdapter(pubKindsAdapter);
        pubKindSpinner.setVisibility(View.VISIBLE);
        pubKindSpinner.setOnItemSelectedListener(this);
        if (isUpdate) {
            // A filterKind that matches neither constant, the -1 default included, leaves the
            // spinner on its first item.
            switch (filterKind) {
                case ActivityConstants.PUBLISH_KIND_CAR:
                    pubKindSpinner.setSelection(1);
                    break;
                case ActivityConstants.PUBLISH_KIND_GOODS:
                    pubKindSpinner.setSelection(0);
                    break;
            }
        }
    }

    /**
     * Checks the displayed labels, which must be non-blank, and the stored fields that the request
     * sends: the labels and the province and city must differ between the two ends.
     */
    private void doRequest() {
        String fromStr = filterFromValueTv.getText().toString();
        if (StringUtils.isBlank(fromStr)) {
            ToastUtils.showShort("请选择出发地！");
            return;
        }
        String toStr = filterToValueTv.getText().toString();
        if (StringUtils.isBlank(toStr)) {
            ToastUtils.showShort("请选择目的地！");
            return;
        }
        // Rejects a route whose two ends match either by label or by the concatenated province and
        // city fields. Example: from "X"+"Y" and to "X"+"Y" both give "XY", so the request is
        // refused even when the labels differ.
        if (fromStr.equals(toStr) || (filterFromProvince + filterFrom).equals(filterToProvince + filterTo)) {
            ToastUtils.showShort("目的地与出发地不能相同！");
            return;
        }
        // fromStr and toStr are passed on, but both request builders fill the body from the stored
        // fields.
        if (isUpdate) {
            updateRequest(fromStr, toStr);
        } else {
            sendRequest(fromStr, toStr);
        }

    }

    /**
     * Shows the loading dialog, which onSuccess or onError closes. The body carries uid, the
     * selected kind, both province and city pairs, and three bd* values from LoginConstants.
     */
    private void sendRequest(String fromStr, String toStr) {
        showLoadingProgressDialog();
        MRequest request = new MRequest();
        request.indentify = BisIndentity.INDENTITY_FILTER_ADD;

        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("uid", LoginConstants.getUid());
        paramsMap.put("filterKind", selectKind);
        paramsMap.put("filterFrom", filterFrom);
        paramsMap.put("filterTo", filterTo);
        paramsMap.put("filterToProvince", filterToProvince);
        paramsMap.put("filterFromProvince", filterFromProvince);
        paramsMap.put("bdUserId", LoginConstants.getBDUserId());
        paramsMap.put("bdChannelId", LoginConstants.getBDChannelId());
        paramsMap.put("bdAppId", LoginConstants.getKeyBdpushAppid());
        request.object = paramsMap;
        // Passing this as the listener routes the server reply to onSuccess or onError.
        FrameworkController.getInstance().executeCommand(this, request, BisCmdConstants.FILTER_ADD_CMD_ID);

    }

    /**
     * Like sendRequest, but it adds filterId, sends only bdUserId of the bd* values, and uses the
     * update identity and command id.
     */
    private void updateRequest(String fromStr, String toStr) {
        showLoadingProgressDialog();
        MRequest request = new MRequest();
        request.indentify = BisIndentity.INDENTITY_FILTER_UPDATE;
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("uid", LoginConstants.getUid());
        paramsMap.put("filterId", filterId);
        paramsMap.put("filterKind", selectKind);
        paramsMap.put("filterFrom", filterFrom);
        paramsMap.put("filterTo", filterTo);
        paramsMap.put("filterToProvince", filterToProvince);
        paramsMap.put("filterFromProvince", filterFromProvince);
        paramsMap.put("bdUserId", LoginConstants.getBDUserId());
        request.object = paramsMap;
        FrameworkController.getInstance().executeCommand(this, request, BisCmdConstants.FILTER_UPDATE_CMD_ID);

    }


    /**
     * Any success closes the screen, with a message chosen by isUpdate.
     */
    @Override
    public void onSuccess(MResponse response) {
        closeLoadingProgressDialog();
        String showStr = "";
        if (isUpdate) {
            showStr = "更新成功！";
        } else {
            showStr = "添加成功!";
        }
        ToastUtils.showShort(showStr);
        finish();
    }

    /**
     * On failure the screen stays open with the inputs kept, so the user can submit again.
     */
    @Override
    public void onError(MResponse response) {
        closeLoadingProgressDialog();
        ToastUtils.showShort(response.rspMessage);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The value stored here is the filterKind sent by both requests.
        if (position == 0) {
            //货源
            selectKind = ActivityConstants.PUBLISH_KIND_GOODS;
        } else {
            selectKind = ActivityConstants.PUBLISH_KIND_CAR;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filter_from_layout:
                // Passes 1 for the departure and 2 for the destination; dataSeted uses the same
                // codes to decide which end to fill.
                showCitySelectDialog(1);
                break;
            case R.id.filter_to_layout:
                showCitySelectDialog(2);
                break;
            case R.id.filter_add_bt:
                doRequest();
                break;
            default:
        }
    }

    private void showCitySelectDialog(int where) {
        CitySelectDialogFragment csdf = CitySelectDialogFragment.
                newInstance(this, where, 1);
        // The dialog is shown under the tag "citySelect", and the where value comes back unchanged
        // in dataSeted.
        csdf.show(getSupportFragmentManager(), "citySelect");
    }

    @Override
    public void dataSeted(String[] str, int where) {
        // str must hold at least three entries (province, city, third part), and str[0] must not
        // be null because equals is called on it. The label joins all three with spaces; when
        // province equals city the province is dropped. Example: ["P","C","D"] shows "P C D", and
        // ["S","S","D"] shows "S D". Only province and city are stored, so the third part appears
        // only in the label.
        String diming = StrUtil.nullToStr(str[0]) + " " +
                StrUtil.nullToStr(str[1]) + " " + StrUtil.nullToStr(str[2]);
        if (str[0].equals(str[1])) {
            diming = StrUtil.nullToStr(str[1]) + " " + StrUtil.nullToStr(str[2]);
        }
        // Logs the built label at error level under "tag".
        Log.e("tag", diming);
        if (where == 1) {
            filterFromProvince = StrUtil.nullToStr(str[0]);
            filterFrom = StrUtil.nullToStr(str[1]);
            filterFromValueTv.setText(diming);
        } else if (where == 2) {
            filterToProvince = StrUtil.nullToStr(str[0]);
            filterTo = StrUtil.nullToStr(str[1]);
            filterToValueTv.setText(diming);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;

        //noinspection SimplifiableIfStatement
        if (item.getItemId() == android.R.id.home) {
            // The action bar up arrow acts like the back key.
            super.onBackPressed();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_FILTER_FROM fills the departure label and REQUEST_FILTER_TO the destination
        // label. Only the labels change here, not the fields that are sent.
        if (data != null) {
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case ActivityConstants.REQUEST_FILTER_FROM:
                        filterFromValueTv.setText(data.getStringExtra("cityName"));
                        break;
                    case ActivityConstants.REQUEST_FILTER_TO:
                        filterToValueTv.setText(data.getStringExtra("cityName"));
                        break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking named "FilterAddActivity" starts here and ends in onPause.
        MobclickAgent.onPageStart("FilterAddActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FilterAddActivity");
    }
}
