/*
 * Dialog built entirely in code: a title, an optional message and a vertical stack of full-width
 * buttons. Instances come only from showVerticalAlertView, which constructs one and shows it. Each
 * button closes the dialog and then reports its index to the listener.
 */
package inc.z5link.wlxxt.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cymenex.utils.StringUtils;

/**
 * 竖排按钮的选择对话框：标题、可选的消息，下面每项一个按钮，点击后回调按钮序号并关闭。
 */
public class PSAlertView extends Dialog {

    /**
     * The constructor is private, so the static factory is the only way to get a dialog. buttons
     * must be non-null; an empty array leaves just the title and the message.
     */
    private PSAlertView(Context context, String title, String msg, String[] buttons,
                        final onVerticalAlertViewClickListener listener) {
        super(context);
        // The title is a view of its own: some dialog themes hide the window title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels: at density 3 that is 48, giving 48 px at the sides and 24 px at the top
        // and bottom.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding / 2, padding, padding / 2);
        TextView titleTv = new TextView(context);
        titleTv.setText(title);
        titleTv.setTextSize(18);
        titleTv.setPadding(0, padding / 2, 0, padding / 2);
        layout.addView(titleTv);
        // A message that StringUtils.isBlank rejects adds no view at all, rather than an empty
        // line.
        if (!StringUtils.isBlank(msg)) {
            TextView msgTv = new TextView(context);
            msgTv.setText(msg);
            layout.addView(msgTv);
        }
        for (int i = 0; i < buttons.length; i++) {
            // A final copy for each pass, so that every click handler reports its own index and
            // not the loop's last value.
            final int position = i;
            Button button = new Button(context);
            button.setText(buttons[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes first and the listener is told afterwards; with a null
                    // listener the click only closes the dialog.
                    dismiss();
                    if (listener != null) {
                        listener.onAlertViewClick(position);
                    }
                }
            });
            layout.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        setContentView(layout);
    }

    /**
     * 创建并显示对话框；再调用show()不会重复显示。
     * @param buttons 按钮文字，回调的position即其下标
     */
    public static PSAlertView showVerticalAlertView(Context context, String title, String msg, String[] buttons,
                                                    onVerticalAlertViewClickListener listener) {
        PSAlertView alertView = new PSAlertView(context, title, msg, buttons, listener);
        alertView.show();
        return alertView;
    }

    public interface onVerticalAlertViewClickListener {
        void onAlertViewClick(int position);
    }
}
