/*
 * Shows one page of listings that match a saved filter and opens the detail screen of a tapped
 * row. onCreate reads the title, route and kind from the intent, sets up the list and sends the
 * query. The query asks for currentPage 1 with pageSize 10 and parses the result into
 * RspLogisticInfo objects. onSuccess replaces the data list with that result and passes it to
 * FilterDetailstAdapter, and onItemClick hands the chosen item to CheHuoDetailActivity as a
 * Parcelable.
 */
package inc.z5link.wlxxt.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import inc.z5link.wlxxt.R;
import inc.z5link.wlxxt.base.BaseActionBarActivity;
import inc.z5link.wlxxt.frame.ActivityConstants;
import inc.z5link.wlxxt.frame.BisCmdConstants;
import inc.z5link.wlxxt.frame.BisIndentity;
import inc.z5link.wlxxt.model.RspLogisticInfo;
import inc.z5link.wlxxt.widget.SingleLayoutListView;

import java.util.ArrayList;
import java.util.HashMap;

import cymenex.FrameworkController;
import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MRequest;
import cymenex.framework.core.MResponse;
import cymenex.utils.ToastUtils;

public class FilterDetailsActivity extends BaseActionBarActivity implements IResponseListener, AdapterView.OnItemClickListener {
    // 显示数据的控件
    private SingleLayoutListView filterListView;
    // 标题
    private String filterTitle;
    // 起始城市
    private String filterFrom;
    // 终点城市
    private String filterTo;
    // 信息类型
    private int filterKind;
    /**
     * Created on the first successful response by refreshData, then reused.
     */
    private FilterDetailstAdapter adapter = null;
    // 请求到的数据;
    private ArrayList<RspLogisticInfo> data = new ArrayList<RspLogisticInfo>();
    // 分页标志
    private int currentPage = 1;
    // 每页的数据量
    private int pageSize = 10;
    // ListView头部view的数量;
    private int headcount;

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntentData();
        setTitle(filterTitle);
        setContentView(R.layout.activity_filter_details);
        filterListView = (SingleLayoutListView) findViewById(R.id.lv_filter);
        filterListView.setOnItemClickListener(this);
        // Captured once, after the list is found, so clicks can be mapped from list positions to
        // data indexes.
        headcount = filterListView.getHeaderViewsCount();
        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        sendRequest4Data();
    }

    private void initIntentData() {
        Intent intent = getIntent();
        // Without an intent the strings stay null and filterKind stays 0; with an intent the kind
        // defaults to goods.
        if (intent != null) {
            filterTitle = intent.getStringExtra("filter_info");
            filterFrom = intent.getStringExtra("filter_from");
            filterTo = intent.getStringExtra("filter_to");
            filterKind = intent.getIntExtra("filter_kind", ActivityConstants.PUBLISH_KIND_GOODS);
        }
    }

    private void sendRequest4Data() {
        showLoadingProgressDialog();
        MRequest request = new MRequest();
        request.indentify = BisIndentity.INDENTITY_LOGISTIC_GET;
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("pubKind", filterKind);
        paramsMap.put("pubFromCity", filterFrom);
        paramsMap.put("pubTo", filterTo);
        paramsMap.put("currentPage", currentPage);
        paramsMap.put("pageSize", pageSize);
        request.object = paramsMap;
        // The TypeToken tells the framework to parse the result as ArrayList<RspLogisticInfo>,
        // which is the type that onSuccess casts response.result to.
        request.objParams = new TypeToken<ArrayList<RspLogisticInfo>>() {
        }.getType();
        FrameworkController.getInstance().executeCommand(this, request, BisCmdConstants.LOGISTIC_GET_CMD_ID);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count header rows, so they are subtracted. Example: with one header,
        // position 3 selects data index 2.
        RspLogisticInfo info = data.get(position - headcount);
        Bundle bundle = new Bundle();
        bundle.putParcelable("RspLogisticInfo", info);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(this, CheHuoDetailActivity.class);
        startActivity(intent);
    }

    /**
     * The first call builds the adapter on the list; later calls give it the new list via
     * changeData, because onSuccess swaps in a new list instead of filling the old one.
     */
    private void refreshData() {
        if (adapter == null) {
            adapter = new FilterDetailstAdapter(data, this);
            filterListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            adapter.changeData(data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onSuccess(MResponse response) {
        closeLoadingProgressDialog();
        // The whole list is replaced by the response, not appended to.
        data = (ArrayList<RspLogisticInfo>) response.result;
        refreshData();
    }

    @Override
    public void onError(MResponse response) {
        closeLoadingProgressDialog();
        ToastUtils.showShort(response.rspMessage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking, paired with onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
