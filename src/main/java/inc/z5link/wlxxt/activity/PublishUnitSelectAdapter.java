/*
 * Binds each unit string to the text view of one inflated row, caching that view in a holder kept
 * as the row's tag so recycled rows are rebound without another lookup.
 */
package inc.z5link.wlxxt.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import inc.z5link.wlxxt.R;
import inc.z5link.wlxxt.base.MyBaseAdapter;

import java.util.List;

/**
 * 货物单位选择适配器
 *
 */
public class PublishUnitSelectAdapter extends MyBaseAdapter<String> {
	
	public PublishUnitSelectAdapter(List<String> data, Context context) {
		super(data, context);
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
		// Null or empty data yields null rather than a row.
		if (data == null || data.size() < 1) {
			return null;
		}
		PublishUnitSelectAdapter.ViewHodler viewHodler;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_publish_unit_adapter, null);
			viewHodler = new PublishUnitSelectAdapter.ViewHodler();
			viewHodler.unitNameTv = (TextView) convertView.findViewById(R.id.pub_unit_select_tv);
			convertView.setTag(viewHodler);
		} else {
			// A recycled row already carries its holder from the first branch.
			viewHodler = (PublishUnitSelectAdapter.ViewHodler) convertView.getTag();
		}
		// Text is reset on every bind because a recycled row still shows its previous unit.
		viewHodler.unitNameTv.setText(data.get(position));
		return convertView;
	}

	static class ViewHodler {
		public TextView unitNameTv;
	}
}
