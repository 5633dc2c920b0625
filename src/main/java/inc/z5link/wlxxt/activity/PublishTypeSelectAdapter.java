/*
 * Binds each string in the list to the single text view of an inflated row, keeping that view in a
 * holder stored as the row's tag so recycled rows skip the lookup.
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
 * 货物类型/车辆类型选择适配器
 *
 */
public class PublishTypeSelectAdapter extends MyBaseAdapter<String> {

	public PublishTypeSelectAdapter(List data, Context context) {
		super(data, context);
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
		// With null or empty data, returns null instead of a row.
		if (data == null || data.size() < 1) {
			return null;
		}
		ViewHodler viewHodler;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_publish_type_adapter, null);
			viewHodler = new ViewHodler();
			viewHodler.typeName = (TextView) convertView.findViewById(R.id.pub_type_select_tv);
			// Storing the holder as the tag lets the else branch rebind a recycled row without
			// calling findViewById again.
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		// Text is set on every call, because a recycled row still shows its previous name.
		viewHodler.typeName.setText(data.get(position));
		return convertView;
	}

	static class ViewHodler {
		public TextView typeName;
	}
}
