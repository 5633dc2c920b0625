package inc.z5link.wlxxt.base;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Base for the list adapters: holds the data list and the context, and hands each row to
 * createView together with an inflater.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

    protected List<T> data;
    protected Context context;
    /**
     * Set by the screen that wants to hear when a row is closed (deleted or collapsed).
     */
    protected OncloseItem oncloseItem;

    public MyBaseAdapter(List<T> data, Context context) {
        this.data = data;
        this.context = context;
    }

    /**
     * A null list counts as empty.
     */
    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent, LayoutInflater.from(context));
    }

    public abstract View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater);

    public List<T> getData() {
        return data;
    }

    /**
     * Replaces the list (it may be the same list changed in place) and redraws the rows.
     */
    public void changeData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * pubTime is epoch millis as a string, e.g. "1457150400000" gives "2016-03-05 12:00" in GMT+8.
     */
    public String timeFormat(String pubTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(new Date(Long.parseLong(pubTime)));
    }

    public Resources getResources() {
        return context.getResources();
    }

    /**
     * 显示加载框: the loading bar of the hosting BaseActionBarActivity; other contexts show none.
     */
    protected void showLoadingPopupwindow() {
        if (context instanceof BaseActionBarActivity) {
            ((BaseActionBarActivity) context).showLoadingProbar();
        }
    }

    protected void closeLoadingPopwindown() {
        if (context instanceof BaseActionBarActivity) {
            ((BaseActionBarActivity) context).closeLoadingProgressDialog();
        }
    }

    public void setOncloseItem(OncloseItem oncloseItem) {
        this.oncloseItem = oncloseItem;
    }

    public interface OncloseItem {
        void closeItem(int position);
    }
}
