/*
 * Builds the rows of the filter results list from RspLogisticInfo items and lets the phone icon
 * dial the row's number. createView reuses a recycled row through the ViewHodler stored in its tag
 * and fills the title, quantity, time, contact and kind icon. Each phone icon is tagged with its
 * row's pubPhone, and one shared onClick reads that tag to start a call.
 */
package inc.z5link.wlxxt.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

public class FilterDetailstAdapter extends MyBaseAdapter<RspLogisticInfo> implements View.OnClickListener {
    public FilterDetailstAdapter(List<RspLogisticInfo> data, Context c) {
        super(data, c);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        View view = null;
        // With no data, returns a null view instead of a row.
        if (this.data == null || this.data.size() < 1) {
            return view;
        }
        ViewHodler hodler;
        if (convertView == null) {
            // A new row is inflated only when there is no recycled view; its child views are
            // looked up once and kept in the holder.
            view = inflater.inflate(R.layout.activity_filter_details_adapter, null);
            hodler = new ViewHodler();
            hodler.logisticsTitleTv = (TextView) view.findViewById(R.id.filter_sub_title);
            hodler.logisticsSumTv = (TextView) view.findViewById(R.id.filter_sub_detail);
            hodler.subTime = (TextView) view.findViewById(R.id.filter_sub_time);
            hodler.infoContact = (TextView) view.findViewById(R.id.filter_info_contact);
            hodler.filterKindImage = (ImageView) view.findViewById(R.id.filter_kind_image);
            hodler.phoneImage = (ImageView) view.findViewById(R.id.filter_phone_image);
            view.setTag(hodler);
        } else {
            view = convertView;
            hodler = (ViewHodler) view.getTag();
        }
        RspLogisticInfo model = this.data.get(position);
        hodler.logisticsTitleTv.setText(context.getString(R.string.pub_title_pre, model.pubFrom, model.pubTo));
        // Quantity, unit and type are joined with no separator.
        hodler.logisticsSumTv.setText(model.pubQuantity + model.pubUnit + model.pubType);
        hodler.subTime.setText(context.getString(R.string.pub_time_pre, timeFormat(model.pubTime)));
        hodler.infoContact.setText(context.getString(R.string.pub_contact_pre, model.pubContact));
        // The number is stored as the icon's tag, so the one listener dials whichever row was
        // tapped, including a recycled row showing new data.
        hodler.phoneImage.setTag(model.pubPhone);
        hodler.phoneImage.setOnClickListener(this);

        // Only these two kinds set the kind icon.
        if (model.pubKind == ActivityConstants.PUBLISH_KIND_CAR) {
            hodler.filterKindImage.setImageResource(R.mipmap.car_03);
        } else if (model.pubKind == ActivityConstants.PUBLISH_KIND_GOODS) {
            hodler.filterKindImage.setImageResource(R.mipmap.huo_03);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // ACTION_CALL places the call directly with the tapped icon's tag after "tel:", so it
        // needs the CALL_PHONE permission.
        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + v.getTag())));
    }

    /**
     * Caches a row's child views so recycled rows skip the findViewById lookups.
     */
    static class ViewHodler {
        public TextView logisticsTitleTv;
        public TextView logisticsSumTv;
        public TextView subTime;
        public TextView infoContact;
        public ImageView filterKindImage;
        public ImageView phoneImage;
    }
}
