/*
 * Shows the signed-in user's own bid listings. Each onResume asks the server for up to 100 items,
 * drops those that TimeUtils.compareDate7day flags by close date, and hands the rest to a
 * JingBiaoMyPubAdapter; when nothing comes back, the noBiaoDi view is shown. Tapping a row opens
 * BiaoDiYCJDetailActivity for a result, and a RESULT_OK reply sets that row's pubState to 1 in
 * place. data is shared by the click handler, the result handler and the adapter, and each
 * successful load replaces it.
 */
package inc.z5link.wlxxt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import inc.z5link.wlxxt.R;
import inc.z5link.wlxxt.base.BaseActionBarActivity;
import inc.z5link.wlxxt.fragment.JingBiaoMyPubAdapter;
import inc.z5link.wlxxt.frame.BisCmdConstants;
import inc.z5link.wlxxt.frame.BisIndentity;
import inc.z5link.wlxxt.model.JingBiaoInfo;
import inc.z5link.wlxxt.utils.LoginConstants;
import inc.z5link.wlxxt.utils.TimeUtils;
import inc.z5link.wlxxt.widget.SingleLayoutListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import cymenex.FrameworkController;
import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MRequest;
import cymenex.framework.core.MResponse;
import cymenex.utils.ToastUtils;

public class MyBiaoDiActivity extends BaseActionBarActivity implements
        AdapterView.OnItemClickListener, IResponseListener {
    SingleLayoutListView listView;
    RelativeLayout noBiaoDi;
    private ArrayList<JingBiaoInfo> data;
    private JingBiaoMyPubAdapter mJingBiaoMyPubAdapter;
    /**
     * Number of header rows above the data; list positions count them, so the data index is
     * position minus headCount, e.g. with one header, list position 3 is data.get(2).
     */
    private int headCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_biaodi);
        setTitle(getResources().getString(R.string.my_biaodi));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        initViewAndListener();
        // Read after initViewAndListener has found the list, because the count comes from that
        // view.
        headCount = listView.getHeaderViewsCount();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JingBiaoInfo jingBiaoMyPubHistory = data.get(position - headCount);
        Intent intent = new Intent(this, BiaoDiYCJDetailActivity.class);
        intent.putExtra("JingBiaoInfo", jingBiaoMyPubHistory);
        // The raw list position is sent with headers included; onActivityResult subtracts
        // headCount again, so the detail screen must return it unchanged as pos.
        intent.putExtra("position", position);
        intent.putExtra("FROMWHERE", 1);
        // Request code 5 is the only one onActivityResult acts on.
        startActivityForResult(intent, 5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent in) {
        super.onActivityResult(requestCode, resultCode, in);
        if (requestCode == 5 && resultCode == RESULT_OK) {
            // -1 means the reply carried no position, and then nothing changes.
            int pos = in.getIntExtra("pos", -1);
            if (pos != -1) {
                data.get(pos - headCount).pubState = 1;
                mJingBiaoMyPubAdapter.changeData(data);
            }
        }
    }

    private void sendRequest() {
        showLoadingProgressDialog();

        MRequest mRequest = new MRequest();
        mRequest.indentify = BisIndentity.INDENTITY_JINGBIAO_QUERY;
        HashMap<String, Object> params = new HashMap<String, Object>();
        // A fixed query: the first page of 100, pubKind "0", empty filters and the current user's
        // uid, so items past the first 100 are not loaded.
        params.put("pubKind", "0");
        params.put("pubFrom", "");
        params.put("pubTo", "");
        params.put("pubState", "");
        params.put("currentPage", 1);
        params.put("uid", LoginConstants.getUid());
        params.put("pageSize", 100);

        mRequest.object = params;
        // The TypeToken tells the framework which type to build from the reply, which is what lets
        // onSuccess cast result to ArrayList<JingBiaoInfo>.
        mRequest.objParams = new TypeToken<ArrayList<JingBiaoInfo>>() {
        }.getType();
        FrameworkController.getInstance().executeCommand(this, mRequest, BisCmdConstants.JINGBIAO_QUERY_CMD_ID);
    }

    @Override
    public void onSuccess(MResponse mResponse) {
        data = (ArrayList<JingBiaoInfo>) mResponse.result;
        if (data == null || data.size() == 0) {
            noBiaoDi.setVisibility(View.VISIBLE);
            refreshData(); // drops the rows of an earlier load
            closeLoadingProgressDialog();
            return;
        }
        noBiaoDi.setVisibility(View.GONE);
        filterData();
        refreshData();
        closeLoadingProgressDialog();
    }

    /**
     * 按截止日期过滤列表中的信息
     */
    private void filterData() {
        // Iterator.remove deletes entries during the walk without the
        // ConcurrentModificationException that removing through the list inside the loop would
        // raise.
        Iterator<JingBiaoInfo> it = data.iterator();
        while (it.hasNext()) {
            JingBiaoInfo info = it.next();
            if (TimeUtils.compareDate7day(System.currentTimeMillis(),
                    info.closeDate)) {
                it.remove();
            }
        }
    }

    private void refreshData() {
        // The adapter is built once, with whatever data holds at that moment, which may be null or
        // empty; later loads hand it the new list through changeData.
        if (mJingBiaoMyPubAdapter == null) {
            mJingBiaoMyPubAdapter = new JingBiaoMyPubAdapter(data, this);
            listView.setAdapter(mJingBiaoMyPubAdapter);
        } else {
            mJingBiaoMyPubAdapter.changeData(data);
        }
    }

    @Override
    public void onError(MResponse mResponse) {
        closeLoadingProgressDialog();
        // A failed refresh leaves the rows of an earlier load on screen; the empty view appears
        // only if nothing had been loaded.
        if (data == null || data.size() == 0) {
            noBiaoDi.setVisibility(View.VISIBLE);
        }
        ToastUtils.showShort(mResponse.rspMessage);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_my_biaodi, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
            case R.id.menu_my_biaodi:
                toPublish();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    private void toPublish() {
        Intent intent = new Intent();
        // fromWhere 1 makes PublishInfoActivity use the bid title and send the bid publish
        // command.
        intent.putExtra("fromWhere", 1);
        intent.setClass(this, PublishInfoActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Reloading on every resume picks up items published or changed on the screens opened from
        // here.
        sendRequest();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initViewAndListener() {
        listView = (SingleLayoutListView) findViewById(R.id.mybiaodi);
        listView.setOnItemClickListener(this);
        noBiaoDi = (RelativeLayout) findViewById(R.id.no_biaodi);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
