/*
 * Every getter and setter goes through prefs() to the same private preferences file, and nothing
 * is cached here, so each read returns the latest write in the process. Strings and the gender int
 * use small helpers or direct calls, and every write uses apply, which updates memory at once and
 * saves to disk in the background.
 */
package inc.z5link.wlxxt.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cymenex.FrameworkController;

/**
 * The logged-in user's data, kept in SharedPreferences of the app context so it lasts across
 * starts. Strings read "" until set; FrameworkController must be initialised first.
 */
public class LoginConstants {

    /**
     * Renaming this file or any key below leaves saved values under the old name, so a stored
     * login would then read as logged out.
     */
    private static final String PREFS_NAME = "login_constants";

    private static final String KEY_IS_LOGINED = "is_logined";
    private static final String KEY_UID = "uid";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_NICK_NAME = "nick_name";
    private static final String KEY_USER_PHONE = "user_phone";
    private static final String KEY_USER_GENDER = "user_gender";
    private static final String KEY_PASS_WORD = "pass_word";
    /**
     * 七牛上头像文件的key
     */
    private static final String KEY_TOUXIANG_NAME_FROM_QINIU = "touxiang_name_from_qiniu";
    /**
     * 百度推送: read by the filter requests; nothing in the app sets them, so they stay "".
     */
    private static final String KEY_BD_USER_ID = "bd_user_id";
    private static final String KEY_BD_CHANNEL_ID = "bd_channel_id";
    private static final String KEY_BDPUSH_APPID = "bdpush_appid";

    /**
     * Looked up on each call; getSharedPreferences gives the same cached instance for a name
     * within one process.
     */
    private static SharedPreferences prefs() {
        return FrameworkController.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(String key) {
        // A missing key gives "" rather than null, e.g. getUid before any login is "".
        return prefs().getString(key, "");
    }

    private static void putString(String key, String value) {
        // apply makes the value visible to the next getString at once, so a read right after a set
        // in the same process sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public static boolean isLogined() {
        // False until setIsLogined(true), e.g. on a fresh install.
        return prefs().getBoolean(KEY_IS_LOGINED, false);
    }

    public static void setIsLogined(boolean isLogined) {
        // Only the flag changes; uid, names, phone and avatar key stay stored when it is set to
        // false.
        prefs().edit().putBoolean(KEY_IS_LOGINED, isLogined).apply();
    }

    public static String getUid() {
        return getString(KEY_UID);
    }

    public static void setUid(String uid) {
        putString(KEY_UID, uid);
    }

    public static String getUserName() {
        return getString(KEY_USER_NAME);
    }

    public static void setUserName(String userName) {
        putString(KEY_USER_NAME, userName);
    }

    public static String getNickName() {
        return getString(KEY_NICK_NAME);
    }

    public static void setNickName(String nickName) {
        putString(KEY_NICK_NAME, nickName);
    }

    public static String getUserPhone() {
        return getString(KEY_USER_PHONE);
    }

    public static void setUserPhone(String userPhone) {
        putString(KEY_USER_PHONE, userPhone);
    }

    /**
     * 0 保密 until set.
     */
    public static int getUserGender() {
        return prefs().getInt(KEY_USER_GENDER, 0);
    }

    public static void setUserGender(int gender) {
        prefs().edit().putInt(KEY_USER_GENDER, gender).apply();
    }

    /**
     * Stored under its own key through the same string helper as the other fields.
     */
    public static void setPassWord(String passWord) {
        putString(KEY_PASS_WORD, passWord);
    }

    public static String getKeyTouXiangNameFromQiniu() {
        return getString(KEY_TOUXIANG_NAME_FROM_QINIU);
    }

    public static void setKeyTouXiangNameFromQiniu(String name) {
        putString(KEY_TOUXIANG_NAME_FROM_QINIU, name);
    }

    /**
     * Read straight from the preferences like the other fields, so each gives "" when the key was
     * never written.
     */
    public static String getBDUserId() {
        return getString(KEY_BD_USER_ID);
    }

    public static String getBDChannelId() {
        return getString(KEY_BD_CHANNEL_ID);
    }

    public static String getKeyBdpushAppid() {
        return getString(KEY_BDPUSH_APPID);
    }
}
