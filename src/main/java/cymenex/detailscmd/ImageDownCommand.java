/*
 * Fetches an image by GET from the ImageRequest's url and returns the body's InputStream, unread,
 * as the result. prepare copies url and path from the request and builds the HttpGet only when url
 * is non-empty.
 */
package cymenex.detailscmd;

import android.text.TextUtils;

import java.io.IOException;

import cymenex.framework.cmds.BaseHttpCommand;
import cymenex.framework.core.MResponse;
import cymenex.imagetools.ImageRequest;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 *         <p>
 *         下载图片，将图片的输入流作为结果返回
 */

public class ImageDownCommand extends BaseHttpCommand {

    String url;
    String path;

    @Override
    public MResponse getSuccesData(HttpResponse response) throws IllegalStateException,
            IOException {
        setResponse(new MResponse());
        // The receiver gets an open stream and must read and close it.
        getResponse().result = response.getEntity().getContent();
        return getResponse();
    }

    @Override
    public void prepare() {
        // The cast requires that this command was given an ImageRequest; a null request leaves url
        // and path unchanged.
        ImageRequest request = (ImageRequest) getRequest();
        if (request != null) {
            url = request.url;
            path = request.path;
        }
        if (!TextUtils.isEmpty(url)) {
            setHttpRequest(new HttpGet(url));
        }
    }

    @Override
    public void onAfterExecute() {
    }
}
