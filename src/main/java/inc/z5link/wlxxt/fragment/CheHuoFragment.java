/*
 * Paged list of published loads or vehicles, chosen by the leibie argument, with pull-to-refresh
 * and load-more. The host calls loadDataFromServer, which sends a request only until one has
 * succeeded. Refresh and load-more set DATA_LOAD_TYPE and the page number, then send the request
 * two seconds later from a timer. onSuccess replaces or extends data according to DATA_LOAD_TYPE,
 * stops the matching indicator and pushes data into the adapter; onError stops every indicator.
 * Tapping a row opens the detail screen, but only for a logged-in user.
 */
package inc.z5link.wlxxt.fragment;

import android.content.Context;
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
import inc.z5link.wlxxt.activity.CheHuoDetailActivity;
import inc.z5link.wlxxt.base.MainBaseFragment;
import inc.z5link.wlxxt.frame.BisCmdConstants;
import inc.z5link.wlxxt.frame.BisIndentity;
import inc.z5link.wlxxt.model.RspLogisticInfo;
import inc.z5link.wlxxt.utils.LoginConstants;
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

/**
 * 车或货的发布
 */
public class CheHuoFragment extends MainBaseFragment implements SingleLayoutListView.OnLoadMoreListener,
        SingleLayoutListView.OnRefreshListener,
        IResponseListener, AdapterView.OnItemClickListener {

    private SingleLayoutListView fhListview;
    private CheOrHuoFgAdapter adapter;
    private int headCount;
    private Context mContext;
    private List<RspLogisticInfo> data; // 货源数据
    /**
     * The page number sent to the server starts at 1 and is moved only by loadDataType and by a
     * failed load-more.
     */
    private int CURRENT_PAGE = 1;
    private int PAGE_SIZE = 10;
    /**
     * 1 means first load, 2 load more and 3 refresh; onSuccess and onError read it to decide what
     * to do with the result.
     */
    private int DATA_LOAD_TYPE = 1; //默认第一次加载

    private int HUO_OR_CHE = 0; // 0货源 1车源
    /**
     * Cleared by the first successful response, after which loadDataFromServer does nothing.
     */
    private boolean isFristLoad = true; // 第一次加载数据

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.find_che_huo_fragment, container, false);
        initViewAndListener(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        data = new ArrayList<>();
        headCount = fhListview.getHeaderViewsCount();

        // Without the leibie argument, HUO_OR_CHE stays 0 and the list asks for loads.
        if (getArguments() != null && getArguments().containsKey("leibie")) {
            HUO_OR_CHE = getArguments().getInt("leibie");
        }

        // When the view is rebuilt while the fragment still holds its adapter, the old list is
        // reattached and data points at the adapter's list instead of the new empty one.
        if (adapter != null && adapter.getCount() != 0) {
            data = adapter.getData();
            fhListview.setAdapter(adapter);
        }
    }

    /**
     * This is the only place mContext is set; refreshData builds the adapter with it.
     */
    public void setmContext(Context context) {
        mContext = context;
    }

    public void loadDataFromServer() {
        if (isFristLoad) {
            showLoadingProgressDialog();
            sendRequest();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (!LoginConstants.isLogined()) {
            ToastUtils.showShort("请先登录！");
        } else {
            // Row positions include the headers; with one header, position 1 is data index 0.
            RspLogisticInfo info = data.get(i - headCount);
            Bundle bundle = new Bundle();
            bundle.putParcelable("RspLogisticInfo", info);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(getActivity(), CheHuoDetailActivity.class);
            startActivity(intent);
        }
    }

    private void sendRequest() {
        MRequest mRequest = new MRequest();
        mRequest.indentify = BisIndentity.INDENTITY_LOGISTIC_GET;
        HashMap<String, Object> params = new HashMap<>();
        // pubKind goes as a string, for example "1" for vehicles, while the page number and page
        // size go as integers.
        params.put("pubKind", "" + HUO_OR_CHE);
        params.put("pubFrom", "");
        params.put("pubTo", "");
        params.put("currentPage", CURRENT_PAGE);
        params.put("pageSize", PAGE_SIZE);
        mRequest.object = params;
        // Gson's TypeToken carries the generic list type, matching the ArrayList cast in
        // onSuccess.
        mRequest.objParams = new TypeToken<ArrayList<RspLogisticInfo>>() {
        }.getType();

        FrameworkController.getInstance().executeCommand(this, mRequest, BisCmdConstants.LOGISTIC_GET_CMD_ID);
    }

    @Override
    public void onSuccess(MResponse mResponse) {
        closeLoadingProgressDialog();
        isFristLoad = false;
        List<RspLogisticInfo> tmpData = (ArrayList<RspLogisticInfo>) mResponse.result;
        // A null or empty result leaves data untouched, whatever the load type.
        if (tmpData != null && tmpData.size() > 0) {
            if (DATA_LOAD_TYPE == 2) { // 加载更多
                data.addAll(tmpData);
            } else {
                if (null == data) {
                    data = new ArrayList<>();
                }
                // First load and refresh replace the contents in place, keeping the same list
                // object that the adapter may hold.
                data.clear();
                data.addAll(tmpData);
            }
        }

        // Each load type stops its own indicator: the loading spinner, the load-more footer or the
        // refresh header.
        switch (DATA_LOAD_TYPE) {
            case 1:
                closeLoadingProgressDialog();
                break;
            case 2:
                fhListview.onLoadMoreComplete();
                break;
            case 3:
                fhListview.onRefreshComplete();
                break;
        }
        refreshData();
    }

    @Override
    public void onError(MResponse mResponse) {
        closeLoadingProgressDialog();
        // Both spinners are stopped, whichever request failed.
        fhListview.onLoadMoreComplete();
        fhListview.onRefreshComplete();
        // A failed load-more asks for the same page again next time.
        if (DATA_LOAD_TYPE == 2) {
            CURRENT_PAGE--;
        }
        ToastUtils.showShort(mResponse.rspMessage);
    }

    /**
     * Builds the adapter on the first result and afterwards only passes data to changeData.
     */
    private void refreshData() {
        // A re-created list view that was not given the kept adapter gets a new one.
        if (adapter == null || fhListview.getAdapter() == null) {
            adapter = new CheOrHuoFgAdapter(data, mContext);
            fhListview.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            adapter.changeData(data);
        }
    }

    @Override
    public void onLoadMore() {
        loadDataType(2);
    }

    @Override
    public void onRefresh() {
        loadDataType(3);
    }

    /**
     * 加载更多或者重新加载数据
     *
     * @param type 2为加载更多，3为刷新
     */
    private void loadDataType(int type) {

        switch (type) {
            case 2:
                // Load more asks for the next page, for example moving from page 2 to page 3;
                // refresh restarts at page 1.
                CURRENT_PAGE++;
                break;
            case 3:
                CURRENT_PAGE = 1;
                break;
        }

        // Recorded before the request is sent, so onSuccess and onError know which indicator to
        // stop.
        DATA_LOAD_TYPE = type;

        // 加载数据
        Timer timer = new Timer();
        // sendRequest runs 2000 ms later on the Timer's own thread; each call creates a new Timer,
        // which ends after that.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendRequest();
                timer.cancel();
            }
        }, 2000);
    }

    private void initViewAndListener(View view) {
        fhListview = (SingleLayoutListView) view.findViewById(R.id.find_huo_listview);
        // Both refresh and load-more are enabled, and both report to this fragment.
        fhListview.setCanLoadMore(true);
        fhListview.setCanRefresh(true);
        fhListview.setOnLoadListener(this);
        fhListview.setOnRefreshListener(this);
        fhListview.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported as a pair under LogisticsInfoFragment rather than this
        // class's name.
        MobclickAgent.onPageStart("LogisticsInfoFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LogisticsInfoFragment");
    }

}
