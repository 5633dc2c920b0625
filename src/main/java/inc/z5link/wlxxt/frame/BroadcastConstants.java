/*
 * Two String constants whose values are their own names in lowercase.
 */
package inc.z5link.wlxxt.frame;

public class BroadcastConstants {
    
    //个人信息修改，头像，昵称修改完成反馈给前台
    public static final String TOUXIANGGENGXIN = "touxianggengxin";
    public static final String USERNICKNAMECHANGED = "usernicknamechanged";

}
