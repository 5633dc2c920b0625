/*
 * Shows a paged list of JingBiaoInfo entries with pull-to-refresh and load-more. INDEX, read from
 * the "index" argument, chooses the pubState queried (0 for 1, 2 for 2) and the detail screen a
 * tap opens. Only index 1 loads when the fragment is created; other values wait for a
 * loadDataFromServer call. Refresh and load-more go through loadDataType, which sets CURRENT_PAGE
 * and DATA_LOAD_TYPE and sends the request after 2 seconds. onSuccess then appends the results for
 * load-more or replaces the list otherwise, ends the matching list animation and rebinds the
 * adapter.
 */
package inc.z5link.wlxxt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import inc.z5link.wlxxt.R;
import inc.z5link.wlxxt.activity.BiaoDiDetailActivity;
import inc.z5link.wlxxt.activity.BiaoDiYCJDetailActivity;
import inc.z5link.wlxxt.base.MainBaseFragment;
import inc.z5link.wlxxt.frame.BisCmdConstants;
import inc.z5link.wlxxt.frame.BisIndentity;
import inc.z5link.wlxxt.model.JingBiaoInfo;
import inc.z5link.wlxxt.widget.SingleLayoutListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import cymenex.FrameworkController;
import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MRequest;
import cymenex.framework.core.MResponse;
import cymenex.utils.ToastUtils;

public class JingBiaoFragment extends MainBaseFragment implements  SingleLayoutListView.OnLoadMoreListener,
        SingleLayoutListView.OnRefreshListener,IResponseListener,AdapterView.OnItemClickListener {

    private SingleLayoutListView fhListview;
    private JingBiaoInfoAdapter adapter;
    /**
     * The same list object is given to the adapter, and loads clear or extend it in place.
     */
    private List<JingBiaoInfo> data;

    /**
     * Number of header rows in the list view, subtracted from tap positions.
     */
    private int headCount;
    private int CURRENT_PAGE =1;
    private int PAGE_SIZE = 10;

    /**
     * DATA_LOAD_TYPE类型格式 1.首次加载 2.加载更多 3.刷新
     */
    private int DATA_LOAD_TYPE = 1;

    /**
     * Sent as the string "0".
     */
    private int HUO_OR_CHE = 0;     // 0 加载所有类型的货源

    /**
     * 1 or 2 chooses the queried state and the detail screen. Any other value sends no pubState
     * and opens nothing on tap.
     */
    private int INDEX=1;

    /**
     * True until the first successful reply. After that loadDataFromServer does nothing, and only
     * refresh or load-more fetch again.
     */
    private boolean isFristLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.find_che_huo_fragment, container, false);
        // 初始化控件对象
        this.initViewAndListener(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        data = new ArrayList<>();

        headCount = fhListview.getHeaderViewsCount();

        if(getArguments() != null){
            if(getArguments().containsKey("index")){
                INDEX = getArguments().getInt("index");
            }
        }
        // When the fragment outlives its view, the kept adapter and its list are reused, so the
        // entries show again right away.
        if(adapter != null && adapter.getCount() != 0){
            data = adapter.getData();
            fhListview.setAdapter(adapter);
        }
        if(INDEX==1){
            this.loadDataFromServer();
        }
    }

    @Override
    public void loadDataFromServer() {
        if(isFristLoad){
            /*发送请求数据*/
            this.showLoadingProgressDialog();
            this.sendRequest();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // i includes header rows. With one header, position 1 is data.get(0).
        JingBiaoInfo model = data.get(i-headCount);
        if(INDEX==1){
            Intent intent = new Intent();
            intent.putExtra("JingBiaoInfo",model);
            intent.setClass(getActivity(), BiaoDiDetailActivity.class);
            startActivity(intent);
        }else if(INDEX==2){
            Intent intent = new Intent();
            intent.putExtra("JingBiaoInfo",model);
            // Tells the detail screen that it was opened from index 2.
            intent.putExtra("FROMWHERE",2);
            intent.setClass(getActivity(), BiaoDiYCJDetailActivity.class);
            startActivity(intent);
        }
    }


    // 请求竞标信息列表
    private void sendRequest(){
        MRequest request = new MRequest();
        // 对应接口800501
        request.indentify = BisIndentity.INDENTITY_JINGBIAO_QUERY;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pubKind",""+HUO_OR_CHE);    // 0 表示所有类型
        params.put("pubFrom","");
        params.put("pubTo","");
        // With INDEX 1 the query uses pubState 0, and with INDEX 2 it uses pubState 2.
        if(INDEX==2){
            params.put("pubState",2);
        }else if(INDEX==1){
            params.put("pubState",0);
        }
        params.put("currentPage",CURRENT_PAGE);
        params.put("pageSize",PAGE_SIZE);

        request.object = params;
        request.objParams = new TypeToken<ArrayList<JingBiaoInfo>>() {}.getType();
        FrameworkController.getInstance().executeCommand(this, request, BisCmdConstants.JINGBIAO_QUERY_CMD_ID);
    }

    @Override
    public void onSuccess(MResponse mResponse) {
        isFristLoad = false;
        // A null or empty reply leaves data as it was, so a refresh that returns nothing keeps the
        // old entries.
        List<JingBiaoInfo> tmpData = (ArrayList<JingBiaoInfo>) mResponse.result;
        if(tmpData != null && tmpData.size() > 0){
            if(DATA_LOAD_TYPE == 2){
                data.addAll(tmpData);
            }else{
                data.clear();
                data.addAll(tmpData);
            }
        }
        // A first load (type 1) has no list animation to end.
        switch (DATA_LOAD_TYPE){
            case 2: // 加载更多
                fhListview.onLoadMoreComplete();
                break;
            case 3: // 刷新
                fhListview.onRefreshComplete();
                break;
        }

        this.refreshData();
        this.closeLoadingProgressDialog();
    }

    @Override
    public void onError(MResponse mResponse) {
        this.closeLoadingProgressDialog();
        // The error path ends both states, whichever load failed.
        fhListview.onLoadMoreComplete();
        fhListview.onRefreshComplete();
        // A failed load more asks for the same page again next time.
        if(DATA_LOAD_TYPE == 2){
            CURRENT_PAGE --;
        }
        ToastUtils.showShort(mResponse.rspMessage);
    }
    // 刷新数据
    private void refreshData(){
        // A re-created list view that was not given the kept adapter gets a new one.
        if(adapter == null || fhListview.getAdapter() == null){
            // The adapter is bound to the same data list that the loads change.
            adapter = new JingBiaoInfoAdapter(data,getActivity());
            fhListview.setAdapter(adapter);
        }else{
            adapter.changeData(data);
        }
    }


    @Override
    public void onLoadMore() {
        this.loadDataType(2);
    }

    @Override
    public void onRefresh() {
        this.loadDataType(3);
    }

    /**
     * On page 3, load-more sets CURRENT_PAGE to 4 and refresh sets it to 1. Type 1 leaves the page
     * unchanged.
     */
    private void loadDataType(int data_load_type){
        switch (data_load_type){
            case 2: // 加载更多
                CURRENT_PAGE ++;
                break;
            case 3: // 刷新
                CURRENT_PAGE = 1;
                break;
            case 1: // 首次加载
            default:
                break;
        }
        // Kept until the next call, because onSuccess and onError read it to know how to merge
        // results and which animation to end.
        DATA_LOAD_TYPE = data_load_type;
        // Each call makes a new Timer, and the request runs on its thread after 2000 ms; then the
        // thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendRequest();
                timer.cancel();
            }
        }, 2000L);
    }

    private void initViewAndListener(View view) {
        fhListview = (SingleLayoutListView) view.findViewById(R.id.find_huo_listview);
        // Turns on both gestures, whose callbacks are onLoadMore and onRefresh above.
        fhListview.setCanLoadMore(true);
        fhListview.setCanRefresh(true);
        fhListview.setOnLoadListener(this);
        fhListview.setOnRefreshListener(this);
        fhListview.setOnItemClickListener(this);

    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("JingBiaoFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("JingBiaoFragment");
    }
}
