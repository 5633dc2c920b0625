/*
 * Binds bidding entries to list rows for a list view, filling a reused row layout with route,
 * closing date, load summary and icons. The view holder caches the row's views on its tag, so a
 * recycled row skips the lookups. The icons depend on the entry's publish kind.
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
import inc.z5link.wlxxt.model.JingBiaoInfo;

import java.util.List;

public class JingBiaoInfoAdapter extends MyBaseAdapter<JingBiaoInfo> {

    public JingBiaoInfoAdapter(List<JingBiaoInfo> data, Context context) {
        super(data, context);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        // The holder is built only when no row is offered for reuse; otherwise it is read back
        // from the row's tag, which depends on the setTag call in the same branch.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fragment_jingbiao_item, null);
            holder.ivTubiao = (ImageView) convertView.findViewById(R.id.iv_tubiao);
            holder.ivLeibie = (ImageView) convertView.findViewById(R.id.iv_leibie);
            holder.tvEndCity = (TextView) convertView.findViewById(R.id.tv_end_city);
            holder.tvLeibieDescription = (TextView) convertView.findViewById(R.id.tv_leibie_description);
            holder.tvStartCity = (TextView) convertView.findViewById(R.id.tv_start_city);
            holder.tvPublishTime = (TextView) convertView.findViewById(R.id.tv_publish_time);
            holder.ivarrows= (ImageView) convertView.findViewById(R.id.arrows_rignt);
            holder.zhuangtai= (TextView) convertView.findViewById(R.id.xuqiuzhuangtai);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The row is refilled on every call, because a reused view still shows the entry it held
        // before.
        JingBiaoInfo model = data.get(position);
        holder.tvStartCity.setText(model.pubFrom);
        holder.tvEndCity.setText(model.pubTo);
        // The closing date follows a fixed "closing date:" label.
        holder.tvPublishTime.setText("截至日期："+model.closeDate);
        // Quantity, unit and type are joined in that order with no separator between them.
        holder.tvLeibieDescription.setText(model.pubQuantity+model.pubUnit+model.pubType);
        // A kind other than these two sets no image, so a reused row keeps the icons from the
        // entry it showed before.
        switch (model.pubKind){
            case ActivityConstants.PUBLISH_KIND_CAR: //车源
                holder.ivTubiao.setImageResource(R.mipmap.car_03);
                holder.ivLeibie.setImageResource(R.mipmap.truk_03);
                break;
            case ActivityConstants.PUBLISH_KIND_GOODS://货源
                holder.ivTubiao.setImageResource(R.mipmap.huo_03);
                holder.ivLeibie.setImageResource(R.mipmap.box_03);
                break;
        }
        return convertView;
    }

    /**
     * Holds the views found once per inflated row. ivarrows and zhuangtai are looked up but not
     * filled here.
     */
    class ViewHolder {
        ImageView ivTubiao, ivLeibie,ivarrows;
        TextView tvStartCity, tvEndCity, tvPublishTime, tvLeibieDescription,zhuangtai;
    }
}
