/*
 * Binds each RspLogisticInfo entry of the adapter's list to a list row showing route, publish
 * time, quantity with unit and type, kind icons and a status label. createView inflates a row
 * once, keeps its child views in a ViewHolder stored as the row's tag, and on reuse only rebinds
 * values. pubState sets the status label and whether the row is shown, pubKind sets the icons, and
 * FROM_WHERE, fixed at construction, decides whether the label is shown at all.
 */
package inc.z5link.wlxxt.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import inc.z5link.wlxxt.R;
import inc.z5link.wlxxt.base.MyBaseAdapter;
import inc.z5link.wlxxt.frame.ActivityConstants;
import inc.z5link.wlxxt.model.RspLogisticInfo;

import java.util.List;

public class CheOrHuoFgAdapter extends MyBaseAdapter<RspLogisticInfo> {
    /**
     * Set only by the three-argument constructor. The value 2 hides the status label on every row,
     * and any other value leaves the label as bound.
     */
    public int FROM_WHERE = 0;

    /**
     * Keeps FROM_WHERE at 0, so the status label is shown.
     */
    public CheOrHuoFgAdapter(List data, Context context) {
        super(data, context);
    }

    public CheOrHuoFgAdapter(List<RspLogisticInfo> data, Context context, int FROM_WHERE) {
        super(data, context);
        this.FROM_WHERE = FROM_WHERE;
    }

    /**
     * Called for each visible position. convertView is null for a new row; otherwise it is a row
     * built here earlier, with its ViewHolder as the tag.
     */
    @Override
    public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.main_recommend_list_item, null);
            holder.ivTubiao = (ImageView) convertView.findViewById(R.id.iv_tubiao);
            holder.ivLeibie = (ImageView) convertView.findViewById(R.id.iv_leibie);
            holder.tvEndCity = (TextView) convertView.findViewById(R.id.tv_end_city);
            holder.tvLeibieDescription = (TextView) convertView.findViewById(R.id.tv_leibie_description);
            holder.tvStartCity = (TextView) convertView.findViewById(R.id.tv_start_city);
            holder.tvPublishTime = (TextView) convertView.findViewById(R.id.tv_publish_time);
            holder.ivarrows = (ImageView) convertView.findViewById(R.id.arrows_rignt);
            holder.zhuangtai = (TextView) convertView.findViewById(R.id.xuqiuzhuangtai);
            // The stored tag lets the else branch skip the findViewById lookups on recycled rows.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RspLogisticInfo model = data.get(position);
        // A recycled row may have been hidden for a deleted entry.
        convertView.setVisibility(View.VISIBLE);
        // pubState picks the status label. States 1 to 4 have fixed text, and any other value
        // leaves the label empty.
        holder.zhuangtai.setText("");
        switch (model.pubState){
            case ActivityConstants.PUB_FROZEN: //已删除: the row stays in the list but is not shown
                convertView.setVisibility(View.GONE);
                // Returning here skips all binding below, so the hidden row keeps the texts and
                // icons of whatever entry it last showed.
                return convertView;
            case ActivityConstants.PUB_NOT_CHENGJIAO:
                // Only the car and goods kinds get text here. For other kinds the label stays
                // empty from the reset above.
                if(model.pubKind == ActivityConstants.PUBLISH_KIND_CAR)
                holder.zhuangtai.setText("求货");
                if(model.pubKind == ActivityConstants.PUBLISH_KIND_GOODS)
                    holder.zhuangtai.setText("求车");
                break;
            case ActivityConstants.PUB_AUTHENTICATION:
                holder.zhuangtai.setText("已认证");
                break;
            case ActivityConstants.PUB_RECOMMEND:
                holder.zhuangtai.setText("推荐");
                break;
            case ActivityConstants.PUB_HOT:
                holder.zhuangtai.setText("热门");
                break;
            case ActivityConstants.PUB_CHENGJIAO:
                holder.zhuangtai.setText("已成交");
                break;
            default:
                break;

        }

        holder.tvStartCity.setText(model.pubFrom);
        holder.tvEndCity.setText(model.pubTo);
        // timeFormat comes from MyBaseAdapter, and its result is shown after a fixed prefix.
        holder.tvPublishTime.setText("发布时间："+timeFormat(model.pubTime));
        // Joined with no separator: quantity "10", unit "吨" and type "钢材" show as 10吨钢材.
        holder.tvLeibieDescription.setText(model.pubQuantity+model.pubUnit+model.pubType);
        // Kinds other than car and goods set no image, so a recycled row keeps the icons of its
        // previous entry.
        switch (model.pubKind){
            case ActivityConstants.PUBLISH_KIND_CAR:
                holder.ivTubiao.setImageResource(R.mipmap.car_03);
                holder.ivLeibie.setImageResource(R.mipmap.truk_03);
                break;
            case ActivityConstants.PUBLISH_KIND_GOODS:
                holder.ivTubiao.setImageResource(R.mipmap.huo_03);
                holder.ivLeibie.setImageResource(R.mipmap.box_03);
                break;

        }
        // Nothing in this method sets the label back to VISIBLE, so once FROM_WHERE is 2 the label
        // stays hidden for every row.
        if(FROM_WHERE==2)
        holder.zhuangtai.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Holds the looked-up child views of one row so that recycled rows avoid repeated findViewById
     * calls.
     */
    class ViewHolder {
        ImageView ivTubiao;      // 图标
        ImageView ivLeibie;      // 类别图标
        TextView tvEndCity;
        TextView tvLeibieDescription;
        TextView tvStartCity;
        TextView tvPublishTime;
        ImageView ivarrows;      // 箭头图标
        TextView zhuangtai;      // 状态
    }
}
