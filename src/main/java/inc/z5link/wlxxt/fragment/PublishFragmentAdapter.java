/*
 * Shows the user's publish-history records as list rows and, on item click, toggles a row's detail
 * panel, keeping that state in the record. Row buttons start two server actions, marking a record
 * as traded and deleting it after a confirm dialog, plus an edit screen that receives the record.
 * A mark or delete click stores the row's position in markPosition or deletePosition and sends a
 * request through FrameworkController with this adapter as listener. onSuccess reads the stored
 * position to change or remove the record, then refreshes through changeData. Records in the
 * frozen state stay in data but are drawn as hidden rows.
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
import inc.z5link.wlxxt.activity.PublishInfoUpdateActivity;
import inc.z5link.wlxxt.base.BaseActionBarActivity;
import inc.z5link.wlxxt.base.MyBaseAdapter;
import inc.z5link.wlxxt.frame.ActivityConstants;
import inc.z5link.wlxxt.frame.BisCmdConstants;
import inc.z5link.wlxxt.frame.BisIndentity;
import inc.z5link.wlxxt.model.RspPublishHistory;
import inc.z5link.wlxxt.utils.LoginConstants;
import inc.z5link.wlxxt.widget.CommonDialogFragment;

import java.util.HashMap;
import java.util.List;

import cymenex.FrameworkController;
import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MRequest;
import cymenex.framework.core.MResponse;
import cymenex.utils.ToastUtils;

public class PublishFragmentAdapter extends MyBaseAdapter<RspPublishHistory>
        implements View.OnClickListener, IResponseListener, AdapterView.OnItemClickListener {

    /**
     * Set by onClick and read back in onSuccess to find which record a reply concerns; both stay
     * -1 until the first matching click.
     */
    private int deletePosition = -1;
    private int markPosition = -1;
    private ListView listView;
    /**
     * Header views shift ListView positions, so onItemClick subtracts this count to index data:
     * with one header, clicked position 3 maps to data index 2. It is read once here, so headers
     * added after construction are not counted.
     */
    private int lvHeadCount;

    public PublishFragmentAdapter(List<RspPublishHistory> data, Context context, ListView listView) {
        super(data, context);
        this.listView = listView;
        lvHeadCount = listView.getHeaderViewsCount();
        // The adapter is its own item click listener, so the detail toggle needs no wiring outside
        // this class.
        this.listView.setOnItemClickListener(this);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent,
                           LayoutInflater inflater) {
        ViewHodler viewHodler = null;
        // With null or empty data no row is built and null is returned.
        if (data != null && data.size() >= 1) {
            // The holder is stored as the view's tag; both the rebinding branch below and
            // changeItemView read it back from there.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.fragment_publish_adapter, null);
                viewHodler = new ViewHodler();
                viewHodler.pubKindImage = (ImageView) convertView
                        .findViewById(R.id.publish_kind_image);
                viewHodler.pubTitleTv = (TextView) convertView
                        .findViewById(R.id.publish_sub_title);
                viewHodler.pubSumTv = (TextView) convertView
                        .findViewById(R.id.publish_sub_detail);
                viewHodler.pubSubTime = (TextView) convertView
                        .findViewById(R.id.publish_sub_time);
                viewHodler.biaojiYixiugai = (LinearLayout) convertView
                        .findViewById(R.id.biaoji_yichengjiao);
                viewHodler.delete = (LinearLayout) convertView
                        .findViewById(R.id.delete_publish);
                viewHodler.edit = (LinearLayout) convertView.findViewById(R.id.edit_publish);
                viewHodler.zhuangtai = (TextView) convertView.findViewById(R.id.zhuangtai);
                viewHodler.pubView = (LinearLayout) convertView.findViewById(R.id.detail);
                convertView.setTag(viewHodler);
            } else {
                viewHodler = (ViewHodler) convertView.getTag();
            }
            RspPublishHistory model = data.get(position);
            // A recycled row may have been hidden for a deleted record.
            convertView.setVisibility(View.VISIBLE);
            // The open state comes from the record, not the view, so a recycled view shows the
            // panel as its current record last left it.
            if (model.isOpenFlag) {
                viewHodler.pubView.setVisibility(View.VISIBLE);
            } else {
                viewHodler.pubView.setVisibility(View.GONE);
            }
            viewHodler.pubTitleTv.setText(context.getString(R.string.pub_title_pre,
                    model.pubFrom, model.pubTo));
            // Quantity, unit and type are joined with no separator.
            viewHodler.pubSumTv.setText(model.pubQuantity + model.pubUnit + model.pubType);
            viewHodler.pubSubTime.setText(context.getString(R.string.pub_time_pre,
                    timeFormat(model.pubTime)));

            // A kind matching neither case leaves the image from whatever record this view showed
            // before.
            switch (model.pubKind) {
                case ActivityConstants.PUBLISH_KIND_CAR:
                    viewHodler.pubKindImage.setImageResource(R.mipmap.car_03);
                    break;
                case ActivityConstants.PUBLISH_KIND_GOODS:
                    viewHodler.pubKindImage.setImageResource(R.mipmap.huo_03);
                    break;

            }

            // Cleared first so a state with no case below shows no label instead of the recycled
            // row's old one.
            viewHodler.zhuangtai.setText("");
            switch (model.pubState) {
                case ActivityConstants.PUB_FROZEN: // deleted: the row stays in the list but is not shown
                    convertView.setVisibility(View.GONE);
                    // Returning here skips the tag and listener setup below, which a hidden row
                    // does not need.
                    return convertView;
                case ActivityConstants.PUB_NOT_CHENGJIAO:
                    if (model.pubKind == ActivityConstants.PUBLISH_KIND_CAR) {
                        viewHodler.zhuangtai.setText("求货");
                    }
                    if (model.pubKind == ActivityConstants.PUBLISH_KIND_GOODS) {
                        viewHodler.zhuangtai.setText("求车");
                    }
                    break;
                case ActivityConstants.PUB_AUTHENTICATION:
                    viewHodler.zhuangtai.setText("已认证");
                    break;
                case ActivityConstants.PUB_RECOMMEND:
                    viewHodler.zhuangtai.setText("推荐");
                    break;
                case ActivityConstants.PUB_HOT:
                    viewHodler.zhuangtai.setText("热门");
                    break;
                case ActivityConstants.PUB_CHENGJIAO:
                    viewHodler.zhuangtai.setText("已成交");
                    break;
            }
            // Mark and delete carry the position, edit carries the record itself; onClick casts
            // each tag to match. They are reset on every bind because views are recycled across
            // positions.
            viewHodler.biaojiYixiugai.setTag(position);
            viewHodler.delete.setTag(position);
            viewHodler.edit.setTag(model);

            viewHodler.biaojiYixiugai.setOnClickListener(this);
            viewHodler.delete.setOnClickListener(this);
            viewHodler.edit.setOnClickListener(this);

        } else {
            return null;
        }
        return convertView;
    }

    static class ViewHodler {
        public ImageView pubKindImage;
        public TextView pubTitleTv;
        public TextView pubSumTv;
        public TextView pubSubTime;
        public LinearLayout biaojiYixiugai;
        public LinearLayout delete;
        public LinearLayout edit;
        public TextView zhuangtai;
        public LinearLayout pubView;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked view is the row built by createView, so its tag holds the holder whose panel
        // is toggled.
        changeItemView(view, data.get(position - lvHeadCount));
    }

    // Toggles the detail panel of a row and remembers its state in the model
    private void changeItemView(View view, RspPublishHistory model) {
        ViewHodler hodler = (ViewHodler) view.getTag();
        if (hodler.pubView.getVisibility() == View.GONE) {
            hodler.pubView.setVisibility(View.VISIBLE);
            model.isOpenFlag = true;
        } else {
            hodler.pubView.setVisibility(View.GONE);
            model.isOpenFlag = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.biaoji_yichengjiao:
                // The position tag set in createView is unboxed here and kept for onSuccess.
                markPosition = (int) v.getTag();
                RspPublishHistory mod = data.get(markPosition);
                // No request is sent when the record's pubState is already 4.
                if (4 != mod.pubState) {
                    markedTodealRequest(mod);
                }
                break;
            case R.id.edit_publish:
                RspPublishHistory model = (RspPublishHistory) v.getTag();
                Intent intent = new Intent(context, PublishInfoUpdateActivity.class);
                // The whole record travels as an intent extra, so RspPublishHistory must fit a
                // putExtra overload.
                intent.putExtra("RspPublishHistory", model);
                context.startActivity(intent);
                break;
            case R.id.delete_publish:
                deletePosition = (int) v.getTag();
                // The id is read now and captured by the dialog callback, while deletePosition is
                // kept for removing the row once the server replies.
                showDialog("确认删除吗？", "确认", "取消", "pub_delete",
                        data.get(deletePosition).pubId);
                break;
        }
    }

    private void showDialog(String msg, String confirmStr, String cancelStr, String tag,
                            final int pubId) {
        CommonDialogFragment dialogFragment = CommonDialogFragment.newInstance(
                msg
                , new CommonDialogFragment.CommonDialogListener() {

                    @Override
                    public void doPositiveListener() {
                        deleteRequest(pubId);
                    }

                    @Override
                    public void doNegativeListener() {
                    }
                }
                , confirmStr
                , cancelStr
        );
        // The dialog is shown only when the context is a BaseActionBarActivity; otherwise nothing
        // appears and no delete request can be sent.
        if (context instanceof BaseActionBarActivity) {
            BaseActionBarActivity actionBarActivity = (BaseActionBarActivity) context;
            dialogFragment.show(actionBarActivity.getSupportFragmentManager(), tag);
            // With cancel disabled, back press and outside taps do not dismiss the dialog, so the
            // user must pick confirm or cancel.
            dialogFragment.setCancelable(false);
        }
    }

    /**
     * Sends every field of the record back with pubState replaced by PUB_CHENGJIAO, together with
     * the uid, phone and nickname of the logged-in user from LoginConstants.
     */
    private void markedTodealRequest(RspPublishHistory mod) {
        showLoadingPopupwindow();
        HashMap<String, Object> param = new HashMap<String, Object>();
        // 信息发布参数
        param.put("uid", LoginConstants.getUid());
        param.put("pubId", mod.pubId);
        param.put("pubPhone", LoginConstants.getUserPhone());
        param.put("pubContact", LoginConstants.getNickName());
        param.put("pubQuantity", mod.pubQuantity);
        param.put("pubUnit", mod.pubUnit);
        param.put("pubType", mod.pubType);
        param.put("pubFrom", mod.pubFrom);
        param.put("pubFromProvince", mod.pubFromProvince);
        param.put("pubFromRegion", mod.pubFromRegion);
        param.put("pubTo", mod.pubTo);
        param.put("pubToProvince", mod.pubToProvince);
        param.put("pubToRegion", mod.pubToRegion);
        param.put("startOutDate", mod.startOutDate);
        param.put("remark", mod.remark);
        param.put("pubState", ActivityConstants.PUB_CHENGJIAO);
        param.put("pubKind", mod.pubKind);

        MRequest mRequest = new MRequest();
        mRequest.indentify = BisIndentity.INDENTITY_PUB_UPDATE_INFO;
        mRequest.object = param;
        // The reply comes back to this adapter's onSuccess or onError, where indentify tells it
        // apart from a delete reply.
        FrameworkController.getInstance().executeCommand(this, mRequest, BisCmdConstants.PUB_UPDATE_CMD_ID);
    }

    private void deleteRequest(int pubId) {
        // The loading popup opened here is closed in onSuccess or onError, whichever the reply
        // reaches.
        showLoadingPopupwindow();
        MRequest mRequest = new MRequest();
        mRequest.indentify = BisIndentity.INDENTITY_PUB_DELETE;
        HashMap<String, Object> param = new HashMap<>();
        param.put("uid", LoginConstants.getUid());
        param.put("pubId", pubId);
        mRequest.object = param;
        FrameworkController.getInstance().executeCommand(this, mRequest, BisCmdConstants.PUB_DELETE_CMD_ID);
    }

    @Override
    public void onSuccess(MResponse mResponse) {
        closeLoadingPopwindown();
        if (mResponse.indentify == BisIndentity.INDENTITY_PUB_DELETE) {
            // Removes by the position stored at click time and then hands the same list to
            // changeData to redraw the rows.
            data.remove(deletePosition);
            changeData(data);
            if (oncloseItem != null) {
                // The listener, when set, is told which position was removed, after the list has
                // already shifted.
                oncloseItem.closeItem(deletePosition);
            }
            ToastUtils.showShort(R.string.filter_delete_success);
        } else if (mResponse.indentify == BisIndentity.INDENTITY_PUB_UPDATE_INFO) {
            // The local record takes the state sent to the server, so the row shows the traded
            // label without reloading the list.
            data.get(markPosition).pubState = ActivityConstants.PUB_CHENGJIAO;
            changeData(data);
            ToastUtils.showShort("标记成功！！！");
        }
    }

    @Override
    public void onError(MResponse mResponse) {
        closeLoadingPopwindown();
        // On either kind of failure the list is left unchanged and only the server's message is
        // shown.
        ToastUtils.showShort(mResponse.rspMessage);
    }
}
