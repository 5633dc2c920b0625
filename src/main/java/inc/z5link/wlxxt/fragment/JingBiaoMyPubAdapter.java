/*
 * Lists the user's own bidding posts with route, load summary, closing date, a kind icon and a
 * coloured status label, and deletes a post through a framework command. A click reads a row
 * position from the clicked view's tag and stores it in deletePos. It then sends a delete request
 * naming the user and the post, with this adapter as the response listener. On success the stored
 * position is removed from data and the list is refreshed. Either response closes the loading
 * popup and shows a toast.
 */
package inc.z5link.wlxxt.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import inc.z5link.wlxxt.R;
import inc.z5link.wlxxt.base.MyBaseAdapter;
import inc.z5link.wlxxt.frame.ActivityConstants;
import inc.z5link.wlxxt.frame.BisCmdConstants;
import inc.z5link.wlxxt.frame.BisIndentity;
import inc.z5link.wlxxt.model.JingBiaoInfo;
import inc.z5link.wlxxt.utils.LoginConstants;

import java.util.HashMap;
import java.util.List;

import cymenex.FrameworkController;
import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MRequest;
import cymenex.framework.core.MResponse;
import cymenex.utils.ToastUtils;

public class JingBiaoMyPubAdapter extends MyBaseAdapter<JingBiaoInfo> implements View.OnClickListener , IResponseListener {

    public JingBiaoMyPubAdapter(List<JingBiaoInfo> data, Context context) {
        super(data, context);
    }

    /**
     * Position of the most recently clicked row; onSuccess removes whatever index this holds when
     * the response arrives.
     */
    private int deletePos;
    @Override
    public View createView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        // With no entries, no row view is built and null is returned.
        if(data == null || data.size()< 1){
            return null;
        }
        ViewHodler viewHodler;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.activity_my_chubiao,null);
            viewHodler = new ViewHodler();
            viewHodler.root = (LinearLayout)convertView.findViewById(R.id.root);
            viewHodler.pubKindImage = (ImageView)convertView.findViewById(R.id.publish_kind_image);
            viewHodler.pubTitleTv = (TextView)convertView.findViewById(R.id.publish_sub_title);
            viewHodler.pubSumTv = (TextView)convertView.findViewById(R.id.publish_sub_detail);
            viewHodler.pubSubTime = (TextView)convertView.findViewById(R.id.publish_sub_time);
            viewHodler.zhuangtai= (TextView) convertView.findViewById(R.id.zhuangtai);
            convertView.setTag(viewHodler);
        }else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        JingBiaoInfo model = data.get(position);
        // The title and closing-date texts come from format strings in resources. The title takes
        // the from and to places as its two arguments.
        viewHodler.pubTitleTv.setText(context.getString(R.string.pub_title_pre,model.pubFrom, model.pubTo));
        viewHodler.pubSumTv.setText(model.pubQuantity + model.pubUnit + model.pubType);
        viewHodler.pubSubTime.setText(context.getString(R.string.pub_upto_time, model.closeDate));

        switch (model.pubKind){
            case ActivityConstants.PUBLISH_KIND_CAR: //车源
                viewHodler.pubKindImage.setImageResource(R.mipmap.car_03);
                break;
            case ActivityConstants.PUBLISH_KIND_GOODS://货源
                viewHodler.pubKindImage.setImageResource(R.mipmap.huo_03);
                break;
        }
        // Sets the status text and colour. 0 is bidding in red, 1 is voided in gray, 2 is won in
        // green, and 3 is voided after timing out, also gray. Any other value leaves the text and
        // colour of a reused row unchanged.
        switch (model.pubState){
            case 0://竞标中  红色
                viewHodler.zhuangtai.setTextColor(getResources().getColor(R.color.btn_red));
                viewHodler.zhuangtai.setText("竞标中");
                break;
            case 1://已作废--灰色
                viewHodler.zhuangtai.setTextColor(getResources().getColor(R.color.gray));
                viewHodler.zhuangtai.setText("已作废");
                break;
            case 2://已中标-绿色
                viewHodler.zhuangtai.setTextColor(getResources().getColor(R.color.green));
                viewHodler.zhuangtai.setText("已中标");
                break;
            case 3://过期-灰色
                viewHodler.zhuangtai.setTextColor(getResources().getColor(R.color.gray));
                viewHodler.zhuangtai.setText("超时作废");
                break;
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag must hold the row position as an Integer; any other tag fails the cast.
        deletePos = (Integer) v.getTag();
        deleteRequest(data.get(deletePos));
    }

    private void deleteRequest(JingBiaoInfo info) {
        // The loading popup opened here is closed in onSuccess or onError.
        showLoadingPopupwindow();
        MRequest mRequest = new MRequest();
        mRequest.indentify = BisIndentity.INDENTITY_MY_BIAODI_DELETE;
        HashMap<String,Object> param = new HashMap<>();
        param.put("uid", LoginConstants.getUid());
        // The request carries the current user's uid and the post's id as pubId.
        param.put("pubId",info.id);
        mRequest.object = param;
        FrameworkController.getInstance().executeCommand(JingBiaoMyPubAdapter.this, mRequest, BisCmdConstants.JINGBIAO_DELETE_MY_BIAODI_CMD_ID);
    }

    @Override
    public void onSuccess(MResponse mResponse) {
        closeLoadingPopwindown();
        // Removes the row at the stored position, then passes the shortened list to changeData to
        // redraw the rows.
        data.remove(deletePos);
        changeData(data);
        ToastUtils.showShort("删除成功！");
    }

    @Override
    public void onError(MResponse mResponse) {
        closeLoadingPopwindown();
       // Shows the message text from the failed response.
       ToastUtils.showShort(mResponse.rspMessage);
    }

    /**
     * Caches one row's views so createView can rebind a reused row without looking them up again.
     */
    static class ViewHodler{
        public LinearLayout root;
        public ImageView pubKindImage;
        public TextView pubTitleTv;
        public TextView pubSumTv;
        public TextView pubSubTime;
        public TextView zhuangtai;
    }

}
