package cymenex.framework.core;

/**
 * 请求接口的回调接口
 */
public interface IResponseListener {

    /**
     * 请求成功
     */
    void onSuccess(MResponse response);

    /**
     * 请求失败
     */
    void onError(MResponse response);
}
