package inc.z5link.wlxxt.widget;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Window;

import inc.z5link.wlxxt.R;

import cymenex.utils.DeviceInfo;
import cymenex.utils.StringUtils;

/**
 * 通用提示对话框
 */
public class CommonDialogFragment extends DialogFragment {
    /**
     * Each dialog keeps the listener it was made with. It is not in the arguments, so a dialog
     * restored after its screen was recreated has none and closes itself in onCreate.
     */
    private CommonDialogListener mDialogListener;

    /**
     * 新建一个CommonDialogFragment实例，确定按钮为“确定”；取消按钮为“取消”
     * @param message 消息内容
     * @param dialogListener 对话框监听器
     */
    public static CommonDialogFragment newInstance(String message, CommonDialogListener dialogListener){
      return newInstance(message, dialogListener, null, null);
    }

    /**
     * 新建一个CommonDialogFragment实例
     * @param message 消息内容
     * @param dialogListener 对话框监听器
     * @param confirm 确定按钮显示内容
     * @param cancel 取消按钮显示内容
     */
    public static CommonDialogFragment newInstance(String message, CommonDialogListener dialogListener, String confirm, String cancel){
        CommonDialogFragment frag = new CommonDialogFragment();
        frag.mDialogListener = dialogListener;
        Bundle args = new Bundle();
        args.putString("message", message);
        // Null or blank labels fall back to the defaults, so the arguments never hold an empty
        // button label.
        args.putString("confirm", StringUtils.isBlank(confirm) ? "确定" : confirm);
        args.putString("cancel", StringUtils.isBlank(cancel) ? "取消" : cancel);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mDialogListener == null) {
            dismiss();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String message = getArguments().getString("message");
        String confirm = getArguments().getString("confirm");
        String cancel = getArguments().getString("cancel");

        AlertDialog.Builder alertBuild ;
        // The themed builder and the icon attribute need API 11. Older devices get the default
        // builder with no icon.
        if(DeviceInfo.getSdkIntVersion() >= Build.VERSION_CODES.HONEYCOMB){
            alertBuild = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT).setIconAttribute(android.R.attr.alertDialogIcon);
        }else{
            alertBuild = new AlertDialog.Builder(getActivity());
        }
        AlertDialog dialog = alertBuild.setTitle(R.string.dialog_title)
                .setMessage(message)
                .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // There is no null check: a dialog without a listener closed itself in
                        // onCreate, so a listener was passed to newInstance.
                        mDialogListener.doPositiveListener();
                    }
                }
                )
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                mDialogListener.doNegativeListener();
                            }
                        }
                ).create();
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        // The animation style is set twice: once through the window and once directly on its
        // current attributes object.
        window.getAttributes().windowAnimations = R.style.dialogWindowAnim;

        return dialog;
    }

    /**
     * 通用对话框监听器接口, 处理对话框的确认取消事件
     */
    public interface CommonDialogListener{
        /**
         * 确定事件
         */
        void doPositiveListener();

        /**
         * 取消事件
         */
        void doNegativeListener();
    }
}
