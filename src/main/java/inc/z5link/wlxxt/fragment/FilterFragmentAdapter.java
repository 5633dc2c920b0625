/*
 * Lists RspFilterCondition entries. Each row shows a kind icon, origin and destination, and a
 * detail panel with delete, edit and detail buttons; tapping the row opens or closes the panel.
 * The open state is kept in the model's isOpenFlag, so recycled rows redraw it correctly. The edit
 * and detail buttons carry the model as their tag and start FilterAddActivity or
 * FilterDetailsActivity with its fields as extras. The delete button carries its position, which
 * is held in deletePosition while a confirmation dialog and then a delete request run; onSuccess
 * then removes that entry from data.
 */
package inc.z5link.wlxxt.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import inc.z5link.wlxxt.R;
import inc.z5link.wlxxt.activity.FilterAddActivity;
import inc.z5link.wlxxt.activity.FilterDetailsActivity;
import inc.z5link.wlxxt.base.BaseActionBarActivity;
import inc.z5link.wlxxt.base.MyBaseAdapter;
import inc.z5link.wlxxt.frame.ActivityConstants;
import inc.z5link.wlxxt.frame.BisCmdConstants;
import inc.z5link.wlxxt.frame.BisIndentity;
import inc.z5link.wlxxt.model.RspFilterCondition;
import inc.z5link.wlxxt.utils.LoginConstants;
import inc.z5link.wlxxt.utils.StrUtil;
import inc.z5link.wlxxt.widget.CommonDialogFragment;

import java.util.HashMap;
import java.util.List;

import cymenex.FrameworkController;
import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MRequest;
import cymenex.framework.core.MResponse;
import cymenex.utils.ToastUtils;

/**
 * 过滤条件列表适配器
 */
public class FilterFragmentAdapter extends MyBaseAdapter<RspFilterCondition>
        implements View.OnClickListener, IResponseListener, AdapterView.OnItemClickListener {
    /**
     * -1 until a delete button is tapped. Each tap overwrites it, so onSuccess removes the
     * position tapped most recently.
     */
    private int deletePosition = -1;  //删除的位置position
    private ListView listView;
    /**
     * Header rows come before the data in ListView positions. The count is read once in the
     * constructor and subtracted in onItemClick.
     */
    private int lvHead = 0;

    /**
     * Cached child views of one row, stored as the row's tag.
     */
    static class ViewHodler {
        public ImageView filterKindImage;
        public TextView filterFromTv;
        public TextView filterToTv;
        public LinearLayout filterDel;
        public LinearLayout filterEdit;
        public LinearLayout filterDetail;
        public LinearLayout filterview;

    }

    /**
     * Leaves listView null and registers no item-click listener, so tapping a row does not open or
     * close its panel.
     */
    public FilterFragmentAdapter(List<RspFilterCondition> data, Context context) {
        super(data, context);
    }

    public FilterFragmentAdapter(List<RspFilterCondition> data, Context context, ListView listview) {
        super(data, context);
        this.listView = listview;
        this.listView.setOnItemClickListener(this);
        lvHead = listview.getHeaderViewsCount();
    }


    @Override
    public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {

        // Returns no row when data is null or empty.
        if (data == null || data.size() < 1){
            return null;
        }

        ViewHodler viewHodler;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_filter_adapter, null);
            viewHodler = new ViewHodler();
            viewHodler.filterKindImage = (ImageView) convertView.findViewById(R.id.filter_kind_image);
            viewHodler.filterFromTv = (TextView) convertView.findViewById(R.id.tv_from);
            viewHodler.filterToTv = (TextView) convertView.findViewById(R.id.tv_to);
            viewHodler.filterDel = (LinearLayout) convertView.findViewById(R.id.filter_delete_image);
            viewHodler.filterEdit = (LinearLayout) convertView.findViewById(R.id.filter_edit_image);
            viewHodler.filterDetail = (LinearLayout) convertView.findViewById(R.id.filter_detail_image);
            viewHodler.filterview = (LinearLayout) convertView.findViewById(R.id.filter_detail);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }

        final RspFilterCondition model = data.get(position);

        // The panel follows the model's flag rather than the recycled view's last state.
        if (model.isOpenFlag) {
            viewHodler.filterview.setVisibility(View.VISIBLE);
        } else {
            viewHodler.filterview.setVisibility(View.GONE);
        }

        // When province and city are the same text, such as 北京 for both, only the city is shown.
        // Otherwise they are joined, so 广东 and 深圳 give 广东深圳, inside the filter_from_value string.
        if (StrUtil.nullToStr(model.filterFromProvince).equals(model.filterFrom)) {
            viewHodler.filterFromTv.setText(context.getString(R.string.filter_from_value, StrUtil.nullToStr(model.filterFrom)));
        } else {
            viewHodler.filterFromTv.setText(context.getString(R.string.filter_from_value, StrUtil.nullToStr(model.filterFromProvince) + StrUtil.nullToStr(model.filterFrom)));
        }
        if (StrUtil.nullToStr(model.filterToProvince).equals(model.filterTo)) {
            viewHodler.filterToTv.setText(context.getString(R.string.filter_to_value, StrUtil.nullToStr(model.filterTo)));
        } else {
            viewHodler.filterToTv.setText(context.getString(R.string.filter_to_value, StrUtil.nullToStr(model.filterToProvince) + StrUtil.nullToStr(model.filterTo)));
        }

        switch (model.filterKind) {
            case ActivityConstants.PUBLISH_KIND_CAR:
                viewHodler.filterKindImage.setImageResource(R.mipmap.car_03);
                break;
            case ActivityConstants.PUBLISH_KIND_GOODS:
                viewHodler.filterKindImage.setImageResource(R.mipmap.huo_03);
                break;
        }

        //每种图标设置事件
        viewHodler.filterDel.setTag(position);
        // The delete button's tag is the position as an Integer, while the edit and detail buttons
        // get the model. onClick and the two start methods cast each tag to match.
        viewHodler.filterEdit.setTag(model);
        viewHodler.filterDetail.setTag(model);
        viewHodler.filterDel.setOnClickListener(this);
        viewHodler.filterEdit.setOnClickListener(this);
        viewHodler.filterDetail.setOnClickListener(this);

        return convertView;
    }

    /**
     * 用作适配器的每一行item点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position includes header rows. With one header, position 3 maps to data.get(2).
        changeItemView(view, data.get(position - lvHead));
    }

    private void changeItemView(View v, RspFilterCondition model) {
        // view is the row's root, whose tag is the ViewHodler set in createView.
        ViewHodler viewHodler = (ViewHodler) v.getTag();
        if (viewHodler.filterview.getVisibility() == View.GONE) {
            viewHodler.filterview.setVisibility(View.VISIBLE);
            model.isOpenFlag = true;
        } else {
            viewHodler.filterview.setVisibility(View.GONE);
            // Writing the flag back keeps the state when the row is recycled and bound again.
            model.isOpenFlag = false;
        }

    }

    //详情、修改、删除三个图标的点击事件
    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id, since this one listener serves all three.
        switch (v.getId()) {
            case R.id.filter_detail_image:
                go2FilterDetailsActivity(v);
                break;
            case R.id.filter_edit_image:
                updateFilter(v);
                break;
            case R.id.filter_delete_image:
                // The tag holds the position from this row's most recent bind, so it matches the
                // entry the row currently shows.
                deletePosition = (int) v.getTag();
                // The filterId is read now; the dialog's confirm button later passes it to
                // deleteRequest.
                showDialog("确认删除吗？", "确认", "取消", "filter_delete", data.get(deletePosition).filterId);
                break;

            default:
                break;
        }
    }

    //跳详情页面

    /**
     * 通过Intent传值到详情页面
     */
    private void go2FilterDetailsActivity(View v) {
        final RspFilterCondition model = (RspFilterCondition) v.getTag();
        Intent it = new Intent(context, FilterDetailsActivity.class);
        // From 上海 to 杭州 with kind 1 this builds 从上海到杭州的车辆.
        it.putExtra("filter_info", "从" + model.filterFrom + "到" + model.filterTo + "的" + getSelectType(model.filterKind));
        it.putExtra("filter_from", model.filterFrom);
        it.putExtra("filter_to", model.filterTo);
        it.putExtra("filter_kind", model.filterKind);
        context.startActivity(it);
    }

    //跳修改页面
    private void updateFilter(View v) {
        RspFilterCondition filterCondition = (RspFilterCondition) v.getTag();
        Intent it = new Intent(context, FilterAddActivity.class);
        it.putExtra("isUpdate", true);
        // Passes the id, both cities, both provinces and the kind so the add screen gets the whole
        // condition, and isUpdate set to true.
        it.putExtra("fid", filterCondition.filterId);
        it.putExtra("ffrom", filterCondition.filterFrom);
        it.putExtra("fto", filterCondition.filterTo);
        it.putExtra("ftoP",  filterCondition.filterToProvince);
        it.putExtra("ffromP", filterCondition.filterFromProvince);
        it.putExtra("fkind", filterCondition.filterKind);

        context.startActivity(it);
    }


    /**
     * Any value other than 1 is treated as goods.
     */
    private String getSelectType(int selectType) {
        if (selectType == 1) { //1 为车辆
            return "车辆";
        } else {
            return "货物";
        }
    }

    /**
     * tag names the dialog fragment. filterId is kept by the listener until the confirm button is
     * pressed.
     */
    private void showDialog(String mainTitle, String rightText, String leftText, String tag, int filterId) {
        CommonDialogFragment commonDialog = CommonDialogFragment.newInstance(mainTitle, new CommonDialogFragment.CommonDialogListener() {
            @Override
            public void doPositiveListener() {
                deleteRequest(filterId);
            }

            @Override
            public void doNegativeListener() {

            }
        }, rightText, leftText);
        // The dialog needs the activity's FragmentManager. With any other kind of context nothing
        // is shown, and no delete is sent.
        if (context instanceof BaseActionBarActivity) {
            BaseActionBarActivity baseActivity = (BaseActionBarActivity) context;
            commonDialog.show(baseActivity.getSupportFragmentManager(), tag);
            // Not cancelable, so the dialog closes only through one of its two buttons.
            commonDialog.setCancelable(false);
        }
    }

    private void deleteRequest(int filterId) {
        // The loading popup is closed again in onSuccess or onError.
        showLoadingPopupwindow();
        MRequest request = new MRequest();
        request.indentify = BisIndentity.INDENTITY_FILTER_DELETE;
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("uid", LoginConstants.getUid());
        param.put("filterId", filterId);
        param.put("bdUserId", LoginConstants.getBDUserId());
        request.object = param;
        // This adapter is the listener, so the reply arrives in onSuccess or onError below.
        FrameworkController.getInstance().executeCommand(this, request, BisCmdConstants.FILTER_DELETE_CMD_ID);
    }

    @Override
    public void onSuccess(MResponse mResponse) {
        closeLoadingPopwindown();
        // remove(int) removes by index. deletePosition must still be the index of the confirmed
        // entry when the reply arrives.
        data.remove(deletePosition);
        // Passes the same list, now one entry shorter, so the list redraws.
        changeData(data);
        // Keeps the fragment's shared count in step with the list.
        FilterFragment.currentItemCounts--;
        ToastUtils.showShort(R.string.filter_delete_success);
    }

    @Override
    public void onError(MResponse mResponse) {
        closeLoadingPopwindown();
        ToastUtils.showShort(mResponse.rspMessage);
    }


}
