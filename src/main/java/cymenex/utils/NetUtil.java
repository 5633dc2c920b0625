/*
 * Holds the server base address and a logging switch as mutable statics, and checks connectivity
 * through the app context's ConnectivityManager.
 */
package cymenex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cymenex.FrameworkController;

/**
 * 网络相关设置与工具
 */
public class NetUtil {

	/**
	 * 服务器地址：取系统属性 server.path，默认指向本机的后台服务
	 */
	public static String SERVER_PATH = System.getProperty("server.path", "http://127.0.0.1:8090/");

	/**
	 * 是否打印请求与返回的日志
	 */
	public static boolean networkLogOpen = false;

	/**
	 * 判断当前是否有已连接的网络
	 */
	public static boolean isNetworkConnected() {
		ConnectivityManager manager = (ConnectivityManager) FrameworkController.appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, which counts as not connected.
		return info != null && info.isConnected();
	}

}
