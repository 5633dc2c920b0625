/*
 * Static readers of device and app-version data. Those needing a Context use
 * FrameworkController.appContext, so the framework must be initialised first. Both version lookups
 * go through getPackageInfo and fall back to 0 or "" when the package can't be found.
 */
package cymenex.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import cymenex.FrameworkController;

/**
 * 设备与软件版本信息
 */
public class DeviceInfo {

	/**
	 * 设备ID(ANDROID_ID)，取不到时为""
	 */
	public static String getDeviceId() {
		String id = Settings.Secure.getString(
				FrameworkController.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Settings.Secure.getString gives null when the value is absent, mapped here to "".
		return id == null ? "" : id;
	}

	/**
	 * 操作系统版本，如 "15"
	 */
	public static String getSdkVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 系统API级别
	 */
	public static int getSdkIntVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 手机型号
	 */
	public static String getMobileType() {
		return Build.MODEL;
	}

	/**
	 * 软件版本号(versionCode)，取不到时为0
	 */
	@SuppressWarnings("deprecation")
	public static int getSoftVersion() {
		PackageInfo info = getPackageInfo();
		// The suppression covers versionCode, which newer APIs deprecate.
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * 软件版本名(versionName)，取不到时为""
	 */
	public static String getVersionName() {
		PackageInfo info = getPackageInfo();
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo() {
		Context context = FrameworkController.appContext;
		try {
			// Flags 0 asks for the basic PackageInfo of the app's own package.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

}
