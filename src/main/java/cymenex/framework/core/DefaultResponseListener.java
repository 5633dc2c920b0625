/*
 * Wraps another IResponseListener so that each success or error callback is posted to the given
 * Handler and runs on that Handler's looper thread, in post order, rather than on the thread that
 * called onSuccess or onError.
 */
package cymenex.framework.core;

import android.os.Handler;

/**
 * 将回调转发到Handler所在线程(主线程)执行
 */
public class DefaultResponseListener implements IResponseListener {

    private Handler handler;

    private IResponseListener listener;

    public DefaultResponseListener(Handler handler, IResponseListener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void onSuccess(final MResponse response) {
        // The response is final so the Runnable can hand it over later; if the Handler's looper
        // has quit, post fails and the wrapped listener is never called.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(response);
            }
        });
    }

    @Override
    public void onError(final MResponse response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(response);
            }
        });
    }
}
