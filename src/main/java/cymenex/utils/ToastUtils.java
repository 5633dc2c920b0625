/*
 * Shows short or long toasts with FrameworkController.appContext, so callers need no Context of
 * their own; that context must be set before the first call.
 */
package cymenex.utils;

import android.widget.Toast;

import cymenex.FrameworkController;

/**
 * Toast工具类，使用全局Context，须在主线程调用
 */
public class ToastUtils {

	public static void showShort(String msg) {
		Toast.makeText(FrameworkController.appContext, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showShort(int resId) {
		Toast.makeText(FrameworkController.appContext, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(String msg) {
		Toast.makeText(FrameworkController.appContext, msg, Toast.LENGTH_LONG).show();
	}

}
