/*
 * Shows the current user's saved filter conditions in a list fetched from the server. Every
 * onResume sends a request for page currentPage of pageSize entries and shows a loading dialog.
 * onSuccess replaces filterList with the returned list, records its size in the static
 * currentItemCounts and hands the list to the adapter through refreshData. onError closes the
 * dialog and shows the server message. FilterFragmentAdapter handles row taps, editing and
 * deletion, and it lowers currentItemCounts after each delete.
 */
package inc.z5link.wlxxt.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import inc.z5link.wlxxt.R;
import inc.z5link.wlxxt.base.BaseFragment;
import inc.z5link.wlxxt.frame.BisCmdConstants;
import inc.z5link.wlxxt.frame.BisIndentity;
import inc.z5link.wlxxt.model.RspFilterCondition;
import inc.z5link.wlxxt.utils.LoginConstants;
import inc.z5link.wlxxt.widget.SingleLayoutListView;

import java.util.ArrayList;
import java.util.HashMap;

import cymenex.FrameworkController;
import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MRequest;
import cymenex.framework.core.MResponse;
import cymenex.utils.ToastUtils;

/**
 * 过滤条件列表页面
 */
public class FilterFragment extends BaseFragment implements IResponseListener {
    /**
     * Replaced as a whole by each response rather than extended.
     */
    private ArrayList<RspFilterCondition> filterList = new ArrayList<RspFilterCondition>();
    private SingleLayoutListView filterListView;
    private FilterFragmentAdapter adapter;
    /**
     * Static, so it is shared across instances. FilterFragmentAdapter also decrements it after a
     * successful delete.
     */
    public static int currentItemCounts = 0;  //当前条目数，删除条目后该值减一

    //默认请求分页是第一页
    private int currentPage = 1;
    /**
     * currentPage never changes in this class, so each request asks for the first 10 entries.
     */
    private int pageSize = 10;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The title is set as soon as the fragment is attached, before its view exists.
        getActivity().setTitle(R.string.title_filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_filter, container, false);
        filterListView = (SingleLayoutListView) rootView.findViewById(R.id.lv_filter);
        // Lets this fragment take part in the activity's options menu.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    //加载服务器端过滤条件数据
    private void sendRequest() {
        showLoadingProgressDialog();
        MRequest request = new MRequest();
        request.indentify = BisIndentity.INDENTITY_FILTER_LIST;
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("uid", LoginConstants.getUid());
        param.put("pageSize", pageSize);
        param.put("currentPage", currentPage);
        request.object = param;
        // Tells the framework to parse the reply as ArrayList<RspFilterCondition>. onSuccess
        // relies on this type when it casts mResponse.result.
        request.objParams = new TypeToken<ArrayList<RspFilterCondition>>() {
        }.getType();
        // This fragment is the listener, so the reply arrives in onSuccess or onError.
        FrameworkController.getInstance().executeCommand(this, request, BisCmdConstants.FILTER_LIST_CMD_ID);
    }


    /**
     * The first call for a list view creates the adapter and binds it to that view. Later calls
     * only hand the adapter the new list.
     */
    private void refreshData() {
        //adapter已存在时只需刷新数据
        if (adapter == null || filterListView.getAdapter() == null) {
            // The adapter is built with the list view because its constructor registers itself as
            // the item-click listener and reads the header count.
            adapter = new FilterFragmentAdapter(filterList, getActivity(), filterListView);
            filterListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            // Passes the new list to the adapter that is already bound.
            adapter.changeData(filterList);
        }

    }


    @Override
    public void onSuccess(MResponse mResponse) {
        closeLoadingProgressDialog();
        filterList = (ArrayList<RspFilterCondition>) mResponse.result;
        // Keeps the shared count equal to the number of entries just loaded.
        currentItemCounts = filterList.size();
        refreshData();

    }

    @Override
    public void onError(MResponse mResponse) {
        closeLoadingProgressDialog();
        ToastUtils.showLong(mResponse.rspMessage);
    }

    //友盟页面统计
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FilterFragment");
        //每次进入页面都重新请求一次服务端
        sendRequest();
    }

    //友盟页面统计
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FilterFragment");
    }


}
