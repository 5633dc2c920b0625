/*
 * Sends every command as a JSON POST to NetUtil.SERVER_PATH and parses the JSON reply. prepare
 * creates the bare HttpPost, and addHeader fills its body from the MRequest plus device details
 * and keeps objParams. getSuccesData uses that kept value to parse the reply. addHeader must
 * therefore run before a successful response is handled, which the base class's execute order
 * ensures.
 */
package cymenex.detailscmd;

import android.util.Log;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import cymenex.framework.cmds.BaseHttpCommand;
import cymenex.framework.core.MResponse;
import cymenex.utils.DeviceInfo;
import cymenex.utils.GsonUtils;
import cymenex.utils.NetUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpPostCommand extends BaseHttpCommand {
    /**
     * Set in addHeader only when the request carries objParams; otherwise it keeps its previous
     * value, which is null on a fresh command.
     */
    private Object objParam;

    @Override
    public void prepare() {
        // The request's url is not used here; the server tells commands apart by the "command"
        // field in the body.
        setHttpRequest(new HttpPost(NetUtil.SERVER_PATH));
    }

    @Override
    public void addHeader() {
        super.addHeader();
        HttpPost request = (HttpPost) getHttpRequest();
        request.setHeader("Content-Type", "application/json");
        request.setHeader("Accept", "application/json");
        HttpParams params = request.getParams();
        params.setParameter("ISO-8859-1", "utf-8");

        Map<String, Object> parameters = new HashMap<String, Object>();
        // Any failure while building the body is only printed. The request is still stored,
        // possibly with no entity, and is sent anyway.
        try {
            parameters.put("command", getRequest().indentify);
            parameters.put("platformType", "android");
            parameters.put("deviceId", DeviceInfo.getDeviceId());
            parameters.put("osVersion", DeviceInfo.getSdkVersion());
            parameters.put("softwareVersion", DeviceInfo.getSoftVersion());
            parameters.put("mobileType", DeviceInfo.getMobileType());
            // Milliseconds since the epoch, taken at the moment the body is built.
            parameters.put("timestamp", System.currentTimeMillis());
            if (getRequest().object != null) {
                parameters.put("object", getRequest().object);
            }
            if (getRequest().objParams != null) {
                objParam = getRequest().objParams;
            }
            Gson gson = new Gson();
            if (NetUtil.networkLogOpen)
                Log.e("HttpPostCommand", "request=" + gson.toJson(parameters));
            StringEntity se = new StringEntity(gson.toJson(parameters), HTTP.UTF_8);
            se.setContentType("application/json");
            request.setEntity(se);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setHttpRequest(request);
    }

    @Override
    public MResponse getSuccesData(HttpResponse response) throws Exception {
        MResponse responeData = new MResponse();
        String json = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
        if (NetUtil.networkLogOpen)
            Log.e("HttpPostCommand", "response=" + json);
        // The parsed response replaces the empty MResponse created above.
        responeData = GsonUtils.parseJson(json, objParam);
        // isError depends only on whether a result was parsed, not on any field in the reply.
        if (responeData.result == null) {
            responeData.isError = true;
        } else {
            responeData.isError = false;
        }
        return responeData;
    }

}
