/*
 * Builds an alert dialog with a title, a message, a caller-supplied view and two buttons whose
 * labels come from the arguments. The button callbacks pass the dialog and that same view to the
 * listener, which reads the input from the view. allowCloseDialog is a static helper a listener
 * can call from inside a button callback to keep the dialog open, for example while the input is
 * invalid. It does this by reflectively writing a boolean field found in the dialog class's
 * superclass.
 */
package inc.z5link.wlxxt.widget;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import inc.z5link.wlxxt.R;

import java.lang.reflect.Field;

import cymenex.utils.DeviceInfo;
import cymenex.utils.StringUtils;

/**
 * 输入对话框
 */
public class InputDialogFragment extends DialogFragment {
    /**
     * The same View object is set on the dialog and passed to both callbacks. Each dialog keeps its
     * own view and listener; they are not in the arguments, so a dialog restored after its screen
     * was recreated has neither and closes itself in onCreate.
     */
    private View inputView;
    /**
     * Not saved with the fragment, so it is null after the fragment is re-created, and onCreate
     * then dismisses.
     */
    private InputDialogListener mDialogListener;

    /**
     * 新建一个InputDialogFragment实例，确定按钮为“确认”；取消按钮为“取消”
     * @param message 消息内容
     * @param view 输入视图
     * @param dialogListener 对话框监听器
     */
    public static InputDialogFragment newInstance(String message, View view, InputDialogListener dialogListener){
      // Null labels fail StringUtils.isBlank and fall back to the defaults in the five-argument
      // form.
      return newInstance(message, view, dialogListener, null, null);
    }

    /**
     * 新建一个InputDialogFragment实例
     * @param message 消息内容
     * @param view 输入视图
     * @param dialogListener 对话框监听器
     * @param confirm 确定按钮显示内容
     * @param cancel 取消按钮显示内容
     */
    public static InputDialogFragment newInstance(String message, View view, InputDialogListener dialogListener, String confirm, String cancel){
        InputDialogFragment frag = new InputDialogFragment();
        frag.inputView = view;
        frag.mDialogListener = dialogListener;
        Bundle args = new Bundle();
        args.putString("message", message);
        // Blank labels, as StringUtils.isBlank judges them, are replaced so each button always has
        // text.
        args.putString("confirm", StringUtils.isBlank(confirm) ? "确认" : confirm);
        args.putString("cancel", StringUtils.isBlank(cancel) ? "取消" : cancel);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This check keeps the button callbacks from running with a null listener.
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
        // On Honeycomb and later the builder uses the holo light theme and the alert icon; older
        // devices get the default builder.
        if(DeviceInfo.getSdkIntVersion() >= Build.VERSION_CODES.HONEYCOMB){
            alertBuild = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT).setIconAttribute(android.R.attr.alertDialogIcon);
        }else{
            alertBuild = new AlertDialog.Builder(getActivity());
        }
        AlertDialog dialog = alertBuild.setTitle(R.string.dialog_title)
                .setMessage(message)
                .setView(inputView)
                .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The view handed over is the one given to newInstance, so the caller
                        // reads its fields directly.
                        mDialogListener.doPositiveListener(dialog, inputView);
                    }
                }
                )
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                mDialogListener.doNegativeListener(dialog, inputView);
                            }
                        }
                ).create();
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogStyle);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Alpha 1.0 keeps the window fully opaque; the attributes are written back so the change
        // takes effect.
        lp.alpha = 1.0f;
        window.setAttributes(lp);

        return dialog;
    }

    /**
     * 输入对话框监听器接口, 处理对话框的确认取消事件
     */
    public interface InputDialogListener {
        /**
         * 确定事件
         */
        void doPositiveListener(DialogInterface dialog, View view);

        /**
         * 取消事件
         */
        void doNegativeListener(DialogInterface dialog, View view);
    }

    /**
     * 通过反射改变字段的mShowing值，控制对话框能否被关闭
     * @param dialogInterface
     * @param close  true表示允许关闭对话框，false表示阻止关闭对话框
     */
    public static void allowCloseDialog(DialogInterface dialogInterface, boolean close){
        try{
            // The field is looked up one class above the runtime class of dialogInterface; if it
            // is absent there, the exception is printed and the flag is left unchanged.
            Field field = dialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            //mShowing为false时，对话框不会被关闭
            field.set(dialogInterface, close);

        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
