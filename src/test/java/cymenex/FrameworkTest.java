/*
 * Tests for FrameworkController.executeCommand. Each test builds an MRequest, runs it under a
 * command id, waits for onSuccess or onError, and checks the MResponse fields, the thread of the
 * callback and the observer notices. Business commands go to the server configured for the app. A
 * local HttpServer serves fixed replies chosen by path and counts its hits. Tests change
 * NetUtil.SERVER_PATH and the command list, and the after step registers the app's command list
 * again.
 */
package cymenex;

import static inc.z5link.wlxxt.frame.BisCmdConstants.LOGISTIC_GET_CMD_ID;
import static inc.z5link.wlxxt.frame.BisCmdConstants.PUB_LOGISTIC_INFO_CMD_ID;
import static inc.z5link.wlxxt.frame.BisCmdConstants.USER_LOGIN_CMD_ID;
import static inc.z5link.wlxxt.frame.BisCmdConstants.USER_REGISTER_CMD_ID;
import static inc.z5link.wlxxt.frame.BisIndentity.INDENTITY_LOGISTIC_GET;
import static inc.z5link.wlxxt.frame.BisIndentity.INDENTITY_PUB_LOGISTIC_INFO;
import static inc.z5link.wlxxt.frame.BisIndentity.INDENTITY_USER_LOGIN;
import static inc.z5link.wlxxt.frame.BisIndentity.INDENTITY_USER_REGISTER;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import cymenex.beantype.BisCmdModel;
import cymenex.detailscmd.ImageDownCommand;
import cymenex.framework.InitializerFramework;
import cymenex.framework.core.CommandStatus;
import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MRequest;
import cymenex.framework.core.MResponse;
import cymenex.framework.core.Observer;
import cymenex.framework.core.ObserverInfo;
import cymenex.imagetools.ImageRequest;
import cymenex.utils.NetUtil;
import inc.z5link.wlxxt.AppTestBase;
import inc.z5link.wlxxt.frame.BisCmdConstants;
import inc.z5link.wlxxt.frame.ServiceGetCommand;
import inc.z5link.wlxxt.model.RspLogisticInfo;
import inc.z5link.wlxxt.model.RspUserLogin;

/**
 * The command framework as the app calls it (AppApplication has run initialFramework with
 * BisCmdConstants), against the backend stand-in and a test-local HTTP server.
 */
public class FrameworkTest extends AppTestBase {

    /**
     * Fixed bytes served at /image; the image test compares the downloaded stream with them byte
     * for byte.
     */
    private static final byte[] IMAGE = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xff};

    private HttpServer local;
    private String localUrl;
    /**
     * Counts every request the local server receives, so a test can prove whether a request was
     * sent at all.
     */
    private final AtomicInteger hits = new AtomicInteger();

    @Before
    public void startLocalServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below into localUrl.
        local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        local.createContext("/", (HttpExchange ex) -> {
            hits.incrementAndGet();
            String path = ex.getRequestURI().getPath();
            // /entity gives a text body and /image the fixed bytes; any other path, /500 and
            // /blank included, gives an empty body.
            byte[] body = path.equals("/entity") ? "entity body".getBytes("UTF-8")
                    : path.equals("/image") ? IMAGE : new byte[0];
            // Only /500 answers with status 500. A length of -1 tells HttpServer that no body
            // follows, which is what the empty replies need; 0 would mean a body of unknown
            // length.
            ex.sendResponseHeaders(path.equals("/500") ? 500 : 200, body.length == 0 ? -1 : body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        });
        local.start();
        localUrl = "http://127.0.0.1:" + local.getAddress().getPort();
    }

    @After
    public void stopLocalServer() {
        local.stop(0);
        // The image test replaces the registered command list, so the list is rebuilt from
        // BisCmdConstants before the next test.
        FrameworkController.initialFramework(RuntimeEnvironment.getApplication(), new BisCmdConstants());
    }

    /** Records the one callback, the thread it came on and the observer's notices. */
    private static class Reply implements IResponseListener, Observer {
        /**
         * Volatile because a callback may write these fields on a thread other than the one that
         * polls them in waitFor.
         */
        volatile MResponse success, error;
        volatile boolean onMain;
        /**
         * Synchronized because the notices arrive from the worker thread that runs the command.
         */
        final List<String> notices = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public void onSuccess(MResponse response) {
            // Records whether the callback ran on the main looper; the tests assert that replies
            // are delivered there.
            onMain = Looper.myLooper() == Looper.getMainLooper();
            success = response;
        }

        @Override
        public void onError(MResponse response) {
            onMain = Looper.myLooper() == Looper.getMainLooper();
            error = response;
        }

        @Override
        public void update(ObserverInfo info) {
            // Each notice is the status name, with @main appended only when it came on the main
            // thread, so the expected list of bare names also checks the thread.
            notices.add(info.status + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : ""));
        }
    }

    private static MRequest request(int identity, Object object, Object listType) {
        MRequest request = new MRequest();
        // The identity comes back in MResponse.indentify, and objParams carries an optional Type
        // used to parse a list result.
        request.indentify = identity;
        request.object = object;
        request.objParams = listType;
        return request;
    }

    /** executeCommand as the screens call it; with observe, the form with an Observer. */
    private static Reply run(int commandId, MRequest request, boolean observe) throws Exception {
        final Reply reply = new Reply();
        // With observe, the reply is passed a second time as the Observer that receives the start
        // and finish notices.
        if (observe)
            FrameworkController.getInstance().executeCommand(reply, request, commandId, reply);
        else
            FrameworkController.getInstance().executeCommand(reply, request, commandId);
        // Returns once either callback has set its field; the other field stays null.
        waitFor(() -> reply.success != null || reply.error != null);
        return reply;
    }

    private static String registerAndLogin(String phone) throws Exception {
        // Registration must succeed before the login that yields the uid which the publish and
        // query tests need.
        assertFalse(run(USER_REGISTER_CMD_ID, request(INDENTITY_USER_REGISTER,
                map("username", phone, "password", "pw1234", "code", "1234", "type", 1), null), false).success.isError);
        return ((RspUserLogin) run(USER_LOGIN_CMD_ID, request(INDENTITY_USER_LOGIN,
                map("username", phone, "password", "pw1234"), null), false).success.result).uid;
    }

    @Test
    public void postRoundTripDeliversTheBeanOnTheMainThreadAndObserverSeesStartThenFinish() throws Exception {
        String phone = newPhone();
        Reply registered = run(USER_REGISTER_CMD_ID, request(INDENTITY_USER_REGISTER,
                map("username", phone, "password", "pw1234", "code", "1234", "type", 1), null), false);
        // The identity set on the request comes back unchanged in the response.
        assertEquals(INDENTITY_USER_REGISTER, registered.success.indentify);

        final Reply login = run(USER_LOGIN_CMD_ID, request(INDENTITY_USER_LOGIN,
                map("username", phone, "password", "pw1234"), null), true);
        assertTrue(login.onMain);
        MResponse rsp = login.success;
        assertTrue(rsp.status);
        assertEquals(INDENTITY_USER_LOGIN, rsp.indentify);
        assertEquals("操作成功", rsp.rspMessage);
        RspUserLogin user = (RspUserLogin) rsp.result;
        assertEquals(phone, user.uname);
        assertEquals(phone, user.uphone);
        assertEquals(phone, user.nickname);
        assertEquals("0", user.gender);
        assertFalse(user.uid.isEmpty());
        // the command runs on a worker thread: the notices come from there, start before finish
        waitFor(() -> login.notices.size() == 2);
        assertEquals(Arrays.asList(CommandStatus.start.name(), CommandStatus.finish.name()), login.notices);
    }

    @Test
    public void listResultIsParsedWithTheCallersTypeFromObjParams() throws Exception {
        String uid = registerAndLogin(newPhone());
        // nanoTime makes the city unique, so the query filtered on it later can match only the row
        // published here.
        String city = "框架城" + System.nanoTime();
        assertFalse(run(PUB_LOGISTIC_INFO_CMD_ID, request(INDENTITY_PUB_LOGISTIC_INFO,
                map("uid", uid, "pubPhone", "13800000000", "pubContact", "李",
                "pubQuantity", "20", "pubUnit", "吨", "pubType", "钢材", "pubFrom", city,
                "pubFromProvince", "浙江省", "pubFromRegion", "全市", "pubTo", "广州市", "pubToProvince", "广东省",
                "pubToRegion", "全市", "startOutDate", "2030-1-2", "remark", "", "pubState", 0, "pubKind", 2),
                null), false).success.isError);

        Object query = map("pubKind", 2, "pubFromCity", city, "pubTo", "", "currentPage", 1, "pageSize", 10);
        // The TypeToken supplies the Type of ArrayList<RspLogisticInfo> in objParams, so the list
        // in the reply is parsed into those beans.
        Reply listed = run(LOGISTIC_GET_CMD_ID, request(INDENTITY_LOGISTIC_GET, query,
                new TypeToken<ArrayList<RspLogisticInfo>>() {}.getType()), false);
        List<?> rows = (List<?>) listed.success.result;
        assertEquals(1, rows.size());
        RspLogisticInfo row = (RspLogisticInfo) rows.get(0);
        assertEquals(city, row.pubFrom);
        // pubQuantity was sent as the string "20" and comes back as the number 20.
        assertEquals(20, row.pubQuantity);
        assertEquals("钢材", row.pubType);
        // pubTime must be a numeric string that parses to a positive long.
        assertTrue(Long.parseLong(row.pubTime) > 0);

        // without the caller's Type the LIST reply does not fit the bean class
        Reply untyped = run(LOGISTIC_GET_CMD_ID, request(INDENTITY_LOGISTIC_GET, query, null), false);
        assertEquals("JavaBean声明异常或者服务器返回json格式异常！", untyped.error.rspMessage);
    }

    @Test
    public void getReturnsTheEntityAndARegisteredImageCommandTheStream() throws Exception {
        // Identity 0 and no params: this command only fetches the url, and its success result is
        // the raw HttpEntity.
        MRequest get = request(0, null, null);
        get.url = localUrl + "/entity";
        Reply got = run(BisCmdConstants.LOGISTIC_SEARCH_CMD_ID, get, false);
        assertEquals("entity body", EntityUtils.toString((HttpEntity) got.success.result, "UTF-8"));
        // a url without http:// is taken relative to NetUtil.SERVER_PATH
        NetUtil.SERVER_PATH = localUrl + "/";
        // With SERVER_PATH ending in a slash, the relative "entity" resolves to the same /entity
        // address as the full url above.
        get.url = "entity";
        got = run(BisCmdConstants.LOGISTIC_SEARCH_CMD_ID, get, false);
        assertEquals("entity body", EntityUtils.toString((HttpEntity) got.success.result, "UTF-8"));
        // a full https:// address is taken as it is
        ServiceGetCommand https = new ServiceGetCommand();
        https.setRequest(get);
        get.url = "https://localhost:8443/entity";
        // prepare builds the HTTP request without sending it, so the https address needs no server
        // behind it.
        https.prepare();
        assertEquals(get.url, https.getHttpRequest().getURI().toString());

        // The command list now holds a single entry mapping IMAGE_CMD_ID to ImageDownCommand, so
        // the image command can be run.
        FrameworkController.initialFramework(RuntimeEnvironment.getApplication(),
                new InitializerFramework.IBussinessCmdList() {
                    @Override
                    public List<BisCmdModel> bussinessCmdList() {
                        return Collections.singletonList(new BisCmdModel(InitializerFramework.IMAGE_CMD_ID,
                                ImageDownCommand.class.getName()));
                    }
                });
        ImageRequest image = new ImageRequest();
        image.url = localUrl + "/image";
        // For the image command the success result is an InputStream over the body, which the test
        // reads and closes.
        InputStream in = (InputStream) run(InitializerFramework.IMAGE_CMD_ID, image, false).success.result;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Reads one byte at a time until read returns -1.
        for (int b; (b = in.read()) >= 0; )
            bytes.write(b);
        in.close();
        assertArrayEquals(IMAGE, bytes.toByteArray());
    }

    @Test
    public void transportFailuresReachOnErrorWithTheirMessages() throws Exception {
        MRequest login = request(INDENTITY_USER_LOGIN, map("username", newPhone(), "password", "x"), null);

        // Status 500 needs the path to be exactly /500, so the login is posted to SERVER_PATH
        // itself.
        NetUtil.SERVER_PATH = localUrl + "/500";
        Reply status500 = run(USER_LOGIN_CMD_ID, login, false);
        assertTrue(status500.onMain);
        assertEquals("网络不给力，请检查网络连接！", status500.error.rspMessage);
        // One hit shows the request reached the server before the status-500 error was reported.
        assertEquals(1, hits.get());

        // Binding port 0 and then closing the socket leaves a port with nothing listening, so the
        // connection is refused.
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        NetUtil.SERVER_PATH = "http://127.0.0.1:" + closedPort + "/";
        assertEquals("无法连接到服务器！", run(USER_LOGIN_CMD_ID, login, false).error.rspMessage);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the active network reported as disconnected, the command fails before sending. The
        // hit count below stays at the 1 left by the status-500 request.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        NetUtil.SERVER_PATH = localUrl + "/";
        assertEquals("网络不给力，请检查网络连接！", run(USER_LOGIN_CMD_ID, login, false).error.rspMessage);
        assertEquals("nothing is sent without a network", 1, hits.get());
    }

    @Test
    public void refusedOrBlankRepliesReachOnErrorWithTheirMessages() throws Exception {
        String phone = newPhone();
        registerAndLogin(phone);
        MRequest wrongPassword = request(INDENTITY_USER_LOGIN, map("username", phone, "password", "wrong"), null);
        MResponse refused = run(USER_LOGIN_CMD_ID, wrongPassword, false).error;
        // A refusal from the server still arrives through onError, with the server's code and
        // message and no result.
        assertFalse(refused.status);
        assertEquals(INDENTITY_USER_LOGIN, refused.indentify);
        assertEquals(1001, refused.code);
        assertEquals("用户名或密码错误", refused.rspMessage);
        assertNull(refused.result);

        // /blank answers 200 with an empty body, and that reply is reported with its own message.
        NetUtil.SERVER_PATH = localUrl + "/blank";
        assertEquals("您的网络可能没有链接，请稍后重试！", run(USER_LOGIN_CMD_ID, wrongPassword, false).error.rspMessage);
    }
}
