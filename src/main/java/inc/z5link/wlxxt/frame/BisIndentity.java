/*
 * Six-digit int ids in which 80 leads, the next two digits give the group and the last two the
 * place within it, so 800302 is the second entry of group 03; no value repeats, and none falls in
 * the 4096-based range used for command ids.
 */
package inc.z5link.wlxxt.frame;

/**
 * 将业务用的所有唯一标识放到一个表里面做统一检索
 */
public class BisIndentity {
    //用户登录
    public static final int INDENTITY_USER_LOGIN = 800101;

    //权限demo
    public static final int INDENTITY_LICENCE_AUTH = 800102;
    public static final int INDENTITY_USER_REGISTER = 800103;
    public static final int INDENTITY_USER_FIND_PASS = 800104;
    public static final int INDENTITY_USER_INFO_GET = 800105;
    public static final int INDENTITY_USER_INFO_MODIFY = 800106;

    //物流信息的获取
    public static final int INDENTITY_LOGISTIC_GET = 800201;
    public static final int INDENTITY_PUB_LOGISTIC_INFO = 800202;
    public static final int INDENTITY_PUB_UPDATE_INFO = 800203;
    public static final int INDENTITY_PUB_DELETE = 800204;
    public static final int INDENTITY_PUB_HISTORY = 800205;
    public static final int INDENTITY_PUB_DETAIL = 800206;

    //订阅相关
    public static final int INDENTITY_FILTER_LIST = 800301;
    public static final int INDENTITY_FILTER_ADD = 800302;
    public static final int INDENTITY_FILTER_DELETE = 800303;
    public static final int INDENTITY_FILTER_UPDATE = 800304;

    //七牛云相关
    public static final int INDENTITY_QINIU_TOKEN = 800401;
    
    /**
     * Group 05 runs 800501 to 800507 with no gap; its delete entry uses the MY_BIAODI name rather
     * than the JINGBIAO prefix but shares the same group number.
     */
    public static final int INDENTITY_JINGBIAO_QUERY = 800501;
    public static final int INDENTITY_JINGBIAO_PUB = 800502;
    public static final int INDENTITY_JINGBIAO_QUERY_BY_UID = 800503;
    public static final int INDENTITY_JINGBIAO_JUPAI = 800504;
    public static final int INDENTITY_JINGBIAO_BIDDER = 800505;
    public static final int INDENTITY_JINGBIAO_ZHONGBIAO = 800506;
    public static final int INDENTITY_MY_BIAODI_DELETE = 800507;
}
