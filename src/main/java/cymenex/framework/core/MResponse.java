package cymenex.framework.core;

/**
 * 响应实体类
 */
public class MResponse {

    /**
     * 是否出错，决定回调onSuccess还是onError
     */
    public boolean isError;

    /**
     * 提示信息
     */
    public String rspMessage;

    /**
     * 解析后的结果
     */
    public Object result;

    /**
     * 服务器回传的接口标识
     */
    public int indentify;

    /**
     * 服务器返回状态
     */
    public boolean status;

    /**
     * 服务器返回的信息码
     */
    public int code;
}
