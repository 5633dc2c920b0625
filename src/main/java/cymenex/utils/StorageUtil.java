/*
 * Checks whether external storage is mounted and creates folders under its root. The three path
 * constants are built once, at class load, from getStorageRootDir.
 */
package cymenex.utils;

import android.os.Environment;

import java.io.File;

/**
 * sdcard存储工具类. <br>
 * 
 */
public class StorageUtil {
	
	/** sd卡下升级文件路径 */
	public static final String upgradePath = getStorageRootDir() + File.separator
			+ "MobileOffice" + File.separator + "upgrade";
	
	/** sd卡下图片路径 */
	public static final String imageCachePath = getStorageRootDir() + File.separator
			+ "MobileOffice" + File.separator + "image";
	
	/** sd卡下数据库缓存路径 */
	public static final String dbPath = getStorageRootDir() + File.separator
			+ "MobileOffice" + File.separator + "db";

	/**
	 * 判断sdcard是否可用
	 * 
	 * @return 已挂载:true, 否则:false
	 */
	public static boolean sdcardExist() {
		// True only for the exact MEDIA_MOUNTED state, so a read-only mount gives false.
		return (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) ? true : false;
	}

	/**
	 * 获取存储根路径
	 * 
	 * @return sd卡路径
	 */
	public static String getStorageRootDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 创建路径 如果不存在
	 * 
	 * @param dir 要创建的路径
	 * @return 成功:true, 失败:false
	 */
	public static boolean createDir(String dir) {
		// An existing path counts as success, even when it is a file rather than a directory.
		boolean success = true;
		File file = new File(dir);
		if (!file.exists()) {
			// mkdirs also creates missing parent folders and returns false if creation fails.
			success = file.mkdirs();
		}
		return success;
	}

}
