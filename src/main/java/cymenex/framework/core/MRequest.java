package cymenex.framework.core;

/**
 * 请求实体类
 */
public class MRequest {

    /**
     * 接口标识(服务指令)，作为信封的 "command" 发送
     */
    public int indentify;

    /**
     * 请求参数，作为信封的 "object" 发送
     */
    public Object object;

    /**
     * 附加参数：返回List时由调用方传入集合的具体类型(java.lang.reflect.Type)，供GsonUtils解析
     */
    public Object objParams;

    /**
     * GET请求或图片下载的地址
     */
    public String url;
}
