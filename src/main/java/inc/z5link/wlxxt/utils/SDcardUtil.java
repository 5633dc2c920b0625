package inc.z5link.wlxxt.utils;

import android.os.Environment;

import java.io.File;

public class SDcardUtil {

    /**
     * @return true when external storage is mounted read-write
     */
    public static boolean hasSDcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Makes the directory and its parents when missing.
     *
     * @return true when the directory exists afterwards
     */
    public static boolean createDirs(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.isDirectory();
    }
}
