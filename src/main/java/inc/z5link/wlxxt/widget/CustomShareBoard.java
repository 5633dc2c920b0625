/*
 * Popup row of share buttons, one for each entry of PLATFORMS, each tagged with its platform. A
 * click reads that tag and has the hosting activity prepare content for the platform. It then
 * hands the share to the controller with a listener that toasts the outcome, and closes the board.
 */
package inc.z5link.wlxxt.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.ShareController;

import inc.z5link.wlxxt.base.BaseShareActivity;

import cymenex.utils.ToastUtils;

/**
 * 分享面板：每个平台一个按钮。点击后先让页面按平台设置分享内容，再通过controller分享，提示结果并关闭面板。
 */
public class CustomShareBoard extends PopupWindow implements View.OnClickListener {

    /**
     * PLATFORMS and NAMES are read by the same index, so they must keep the same length and order.
     */
    private static final SHARE_MEDIA[] PLATFORMS = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA};
    private static final String[] NAMES = {"微信", "朋友圈", "QQ", "QQ空间", "新浪微博"};

    private Activity activity;
    private ShareController controller;

    public CustomShareBoard(Activity activity, ShareController controller) {
        super(activity);
        this.activity = activity;
        this.controller = controller;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < PLATFORMS.length; i++) {
            Button button = new Button(activity);
            button.setText(NAMES[i]);
            button.setTag(PLATFORMS[i]);
            button.setOnClickListener(this);
            // Width 0 with weight 1 gives every button an equal share of the row.
            layout.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background and focus let a touch outside or the back key close the board.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    @Override
    public void onClick(View v) {
        // The activity passed to the constructor must be a BaseShareActivity or the cast below
        // throws. Content is set before postShare so that the controller shares it.
        SHARE_MEDIA platform = (SHARE_MEDIA) v.getTag();
        ((BaseShareActivity) activity).setShareContent(platform);
        controller.postShare(activity, platform, new ShareController.ShareListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, boolean success) {
                ToastUtils.showShort(success ? "分享成功" : "分享失败");
            }
        });
        // The board closes as soon as postShare returns; the toast comes later from onComplete,
        // not from here.
        dismiss();
    }
}
