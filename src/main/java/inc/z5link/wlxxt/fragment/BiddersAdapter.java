/*
 * List adapter for the bids on one published item, with two row layouts chosen by FROMWHERE: 2
 * gives a read-only row that marks the winner, and 1 gives a row whose hidden action area expands
 * on tap. The adapter sets itself as the list's item-click listener and as the click listener of
 * the call and set-winner areas in type-1 rows. Setting a winner sends a request through
 * FrameworkController with this adapter as the response listener. onSuccess marks that bid as won,
 * ends bidding through pubState, and collapses every row before passing the list to changeData.
 */
package inc.z5link.wlxxt.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidUtils.listview.ListViewForScrollView;

import inc.z5link.wlxxt.R;
import inc.z5link.wlxxt.base.MyBaseAdapter;
import inc.z5link.wlxxt.frame.BisCmdConstants;
import inc.z5link.wlxxt.frame.BisIndentity;
import inc.z5link.wlxxt.model.Bidder;

import java.util.HashMap;
import java.util.List;

import cymenex.FrameworkController;
import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MRequest;
import cymenex.framework.core.MResponse;
import cymenex.utils.ToastUtils;

public class BiddersAdapter extends MyBaseAdapter<Bidder> implements View.OnClickListener, IResponseListener, AdapterView.OnItemClickListener {

    private ListViewForScrollView listView;
    public int FROMWHERE; // 1:货源，2：车源
    private int headCount;
    private int ZBposition; //操作中标的位置
    public int pubState; // 0:进行中 2：已结束

    public BiddersAdapter(List<Bidder> data, Context context) {
        super(data, context);
    }

    public BiddersAdapter(List<Bidder> data, Context context, int fromWhere, ListViewForScrollView listview, int pubState) {
        this(data, context);
        FROMWHERE = fromWhere;
        listView = listview;
        // The header count is read once here and later turns list positions into data indices.
        headCount = listView.getHeaderViewsCount();
        // This replaces any item-click listener the list had, so taps reach onItemClick below.
        listView.setOnItemClickListener(this);
        this.pubState = pubState;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {

        if (FROMWHERE == 2) { // 车源
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.bidder_item_ycj, null);
                holder.userTv = (TextView) convertView.findViewById(R.id.userName);
                holder.priceTv = (TextView) convertView.findViewById(R.id.price);
                holder.arrowIv = (ImageView) convertView.findViewById(R.id.jingbiaoIv);
                holder.ztTv = (TextView) convertView.findViewById(R.id.jingbiaoTv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Bidder bidder = data.get(position);
            holder.userTv.setText(bidder.name + ":" + bidder.compPhone);
            holder.priceTv.setText("出价：" + bidder.compPrice + "元");

            // compWin equal to 1 marks the winning bid: the price turns green, the big icon shows
            // and the label reads 中标.
            if (bidder.compWin == 1) {
                holder.priceTv.setTextColor(getResources().getColor(R.color.color_green));
                holder.arrowIv.setImageResource(R.mipmap.jingjia_big);
                holder.ztTv.setText("中标");
            } else { // a recycled winner row is reset
                // The name's color list is reused so the price loses the green a recycled winner
                // row had.
                holder.priceTv.setTextColor(holder.userTv.getTextColors());
                holder.arrowIv.setImageDrawable(null);
                holder.ztTv.setText("");
            }

        } else if (FROMWHERE == 1) { // 货源
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.bidder_item, null);
                holder.userTv = (TextView) convertView.findViewById(R.id.userName);
                holder.priceTv = (TextView) convertView.findViewById(R.id.price);
                holder.contactLL = (LinearLayout) convertView.findViewById(R.id.contact_nows);
                holder.modifyZBLL = (LinearLayout) convertView.findViewById(R.id.modify_deal);
                holder.arrowIv = (ImageView) convertView.findViewById(R.id.image);
                holder.vis = (LinearLayout) convertView.findViewById(R.id.vis);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Bidder bidder = data.get(position);
            // The expanded state is stored on the Bidder, not the view, so a recycled row shows
            // the state of the bid it now holds.
            if (bidder.isOpen) {
                holder.vis.setVisibility(View.VISIBLE);
            } else {
                holder.vis.setVisibility(View.GONE);
            }
            if (bidder.compWin == 1) {
                holder.arrowIv.setImageResource(R.mipmap.jingjia_big);
            } else {
                holder.arrowIv.setImageDrawable(null);
            }

            holder.userTv.setText(bidder.name + ":" + bidder.compPhone);
            holder.priceTv.setText("出价：" + bidder.compPrice + "元");
            // The tags carry what each click needs: the phone number for dialing and the data
            // index for the winner request.
            holder.contactLL.setTag(bidder.compPhone);
            holder.contactLL.setOnClickListener(this);
            // createView receives data indices, so unlike onItemClick no header offset applies
            // here.
            holder.modifyZBLL.setTag(position);
            holder.modifyZBLL.setOnClickListener(this);

        }

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows only toggle while bidding is open; after a winner is set, pubState becomes 2 and
        // taps are ignored.
        if (pubState == 0) { // 进行中
            // List positions count the headers; with one header, a tap at position 3 toggles data
            // index 2.
            changeView(view, data.get(position - headCount));
        }
    }

    private void changeView(View view, Bidder bidder) {
        ViewHolder hodler = (ViewHolder) view.getTag();
        // Flips the action area and stores the new state on the bid, so scrolling the row away and
        // back keeps it.
        if (hodler.vis.getVisibility() == View.GONE) {
            hodler.vis.setVisibility(View.VISIBLE);
            bidder.isOpen = true;
        } else {
            hodler.vis.setVisibility(View.GONE);
            bidder.isOpen = false;
        }
    }

    class ViewHolder {
        TextView userTv;
        TextView priceTv;
        LinearLayout contactLL; // 联系他
        ImageView arrowIv;
        LinearLayout vis; // 出现的布局
        LinearLayout modifyZBLL; // 设定他为中标者

        TextView ztTv; // for 车源 中标
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_nows:
                contactNow(v.getTag().toString());
                break;
            case R.id.modify_deal:
                // The index is kept in a field because the response arrives later, in onSuccess,
                // which uses it to find the bid.
                ZBposition = (Integer) v.getTag();
                sendRequestForZB();
                break;
        }
    }

    private void sendRequestForZB() {
        showLoadingPopupwindow();
        Bidder bidder = data.get(ZBposition);
        MRequest mRequest = new MRequest();
        mRequest.indentify = BisIndentity.INDENTITY_JINGBIAO_ZHONGBIAO;
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", bidder.uid);
        map.put("compId", bidder.compId);
        mRequest.object = map;
        FrameworkController.getInstance().executeCommand(this, mRequest, BisCmdConstants.JINGBIAO_ZHONGBIAO_CMD_ID);
    }

    @Override
    public void onSuccess(MResponse mResponse) {
        closeLoadingPopwindown();
        // Bidding is now over, so onItemClick stops expanding rows.
        pubState = 2;
        if (null != oncloseItem) {
            oncloseItem.closeItem(0);
        }
        // ZBposition still holds the index saved in onClick, so the bid that was tapped is the one
        // marked as won.
        data.get(ZBposition).compWin = 1;
        // Every row is collapsed before the list is handed back, so no action area stays open.
        closeView(); // 重置
        changeData(data);
        ToastUtils.showShort("设置成功");
    }

    private void closeView() {
        for (Bidder b:data) {
            b.isOpen = false;
        }
    }

    @Override
    public void onError(MResponse mResponse) {
        closeLoadingPopwindown();
        // On failure the server's message is shown and the bid list is left unchanged.
        ToastUtils.showShort(mResponse.rspMessage);
    }

    private void contactNow(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in; placing the call is left to the
        // user.
        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        context.startActivity(callIntent);
    }
}
