package inc.z5link.wlxxt.utils;

public class StrUtil {

    /**
     * null 转为 "", so optional parts can be joined into one text.
     */
    public static String nullToStr(String str) {
        return str == null ? "" : str;
    }
}
