/*
 * Shows the logged-in user's publish history in a list. Each time the fragment resumes it sends a
 * request through FrameworkController with itself as the response listener. onSuccess stores the
 * returned list and fills the list view, creating the adapter the first time and swapping data
 * after that. onError only closes the loading dialog and shows the server's message.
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
import inc.z5link.wlxxt.model.RspPublishHistory;
import inc.z5link.wlxxt.utils.LoginConstants;
import inc.z5link.wlxxt.widget.SingleLayoutListView;

import java.util.ArrayList;
import java.util.HashMap;

import cymenex.FrameworkController;
import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MRequest;
import cymenex.framework.core.MResponse;
import cymenex.utils.ToastUtils;

public class PublishFragment extends BaseFragment implements IResponseListener {
    /**
     * Never changes, so each request asks for the first page of up to pageSize records.
     */
    private int currentPage = 1;
    private int pageSize = 1000;//一页1000条

    private SingleLayoutListView subListView;
    private PublishFragmentAdapter adapter;
    private ArrayList<RspPublishHistory> data;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The title is set as soon as the fragment attaches, before its view exists.
        getActivity().setTitle(R.string.title_publisher);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_publish, container, false);
        setHasOptionsMenu(true);
        subListView = (SingleLayoutListView) view.findViewById(R.id.lv_publish);
        return view;
    }

    private void sendRequest() {
        // This dialog is closed by whichever of onSuccess or onError runs.
        showLoadingProgressDialog();
        MRequest mRequest = new MRequest();
        mRequest.indentify = BisIndentity.INDENTITY_PUB_HISTORY;
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("uid", LoginConstants.getUid());
        param.put("pageSize", pageSize);
        param.put("currentPage", currentPage);
        mRequest.object = param;
        // The result type given here matches the cast in onSuccess.
        mRequest.objParams = new TypeToken<ArrayList<RspPublishHistory>>() {
        }.getType();
        FrameworkController.getInstance().executeCommand(this, mRequest, BisCmdConstants.PUB_HISTORY_CMD_ID);
    }

    private void refreshData() {
        // The adapter is created on the first response for each list view; later responses just
        // swap its data.
        if (adapter == null || subListView.getAdapter() == null) {
            adapter = new PublishFragmentAdapter(data, getActivity(), subListView);
            subListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            adapter.changeData(data);
        }
    }

    @Override
    public void onSuccess(MResponse mResponse) {
        // Each response replaces the whole list rather than appending to it.
        data = (ArrayList<RspPublishHistory>) mResponse.result;
        refreshData();
        closeLoadingProgressDialog();
    }

    @Override
    public void onError(MResponse mResponse) {
        closeLoadingProgressDialog();
        ToastUtils.showShort(mResponse.rspMessage);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new request goes out on every resume, so the list reloads after the user returns from
        // another screen.
        sendRequest();
        MobclickAgent.onPageStart("PublisherFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PublisherFragment");
    }
}
