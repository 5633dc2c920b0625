/*
 * Builds an HTTP GET for the request's url and hands back the raw response entity without parsing
 * it. prepare resolves the url and stores the HttpGet, and addHeader then replaces its headers
 * with a fixed set. The base class's execute runs both of these, in that order, before it sends
 * the request and calls getSuccesData.
 */
package cymenex.detailscmd;

import android.util.Log;

import java.util.ArrayList;

import cymenex.framework.cmds.BaseHttpCommand;
import cymenex.framework.core.MResponse;
import cymenex.utils.NetUtil;
import cymenex.utils.StringUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * http get 命令类
 */

public class HttpGetCommand extends BaseHttpCommand {
    @Override
    public void prepare() {
        HttpGet request;
        if (!(StringUtils.isBlank(getRequest().url))
                && getRequest().url.trim().indexOf("http://") < 0
                && getRequest().url.trim().indexOf("https://") < 0) {
            request = new HttpGet(NetUtil.SERVER_PATH + getRequest().url);
        } else {
            request = new HttpGet(getRequest().url);
        }
        Log.i("HttpGetCommand", "url=" + request.getURI().toString());
        setHttpRequest(request);
    }

    @Override
    public void addHeader() {
        super.addHeader();
        // The cast holds only because prepare, which execute runs first, stored an HttpGet.
        HttpGet request = (HttpGet) getHttpRequest();
        // 注入HTTP请求头信息。
        request.setHeaders(initHeaderParameters());
        HttpParams params = request.getParams();
        params.setParameter("ISO-8859-1", HTTP.UTF_8);
        setHttpRequest(request);
    }

    /*
     * 初始化http请求头信息。
     * @return BasicHeader数组。
     */
    private BasicHeader[] initHeaderParameters() {
        ArrayList<BasicHeader> headerParams = new ArrayList<BasicHeader>();
        headerParams.add(new BasicHeader("Cache-Control", "private"));
        headerParams.add(new BasicHeader("Accept-Encoding", "application/json;charset='UTF-8'"));
        headerParams.add(new BasicHeader("Content-Type", "application/json;charset='UTF-8'"));
        headerParams.add(new BasicHeader("Cookie", "witon_cookies"));
        return headerParams.toArray(new BasicHeader[headerParams.size()]);
    }

    /**
     * 注意response类的构建
     */
    @Override
    public MResponse getSuccesData(HttpResponse response) throws Exception {
        setResponse(new MResponse());
        // The result is the unread HttpEntity, so whoever receives the response must consume its
        // content; the other MResponse fields stay as the constructor left them.
        getResponse().result = response.getEntity();
        return getResponse();
    }

}
