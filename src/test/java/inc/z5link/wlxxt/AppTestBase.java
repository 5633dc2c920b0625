package inc.z5link.wlxxt;

import static inc.z5link.wlxxt.frame.BisCmdConstants.USER_LOGIN_CMD_ID;
import static inc.z5link.wlxxt.frame.BisCmdConstants.USER_REGISTER_CMD_ID;
import static inc.z5link.wlxxt.frame.BisIndentity.INDENTITY_USER_LOGIN;
import static inc.z5link.wlxxt.frame.BisIndentity.INDENTITY_USER_REGISTER;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.Robolectric;

import com.andreabaccega.widget.FormEditText;

import backend.BackendServer;
import cymenex.FrameworkController;
import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MRequest;
import cymenex.framework.core.MResponse;
import cymenex.utils.NetUtil;
import inc.z5link.wlxxt.activity.LoginActivity;
import inc.z5link.wlxxt.model.RspUserLogin;
import inc.z5link.wlxxt.utils.LoginConstants;
import inc.z5link.wlxxt.widget.SingleLayoutListView;

/**
 * Starts the backend stand-in once on a free port and points the app at it; waitFor lets the
 * worker threads answer while the paused main looper runs the posted callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static BackendServer server;
    private static int phoneSeq = 1000000;

    @Before
    public void pointAppAtBackend() throws Exception {
        if (server == null)
            server = BackendServer.start(0);
        NetUtil.SERVER_PATH = "http://127.0.0.1:" + server.port() + "/";
    }

    /** Lets replies still on their way land in this test, not in the next one's fresh windows. */
    @After
    public void letRepliesLand() throws Exception {
        for (int quiet = 0; quiet < 3; quiet++) {
            waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t ->
                    t.getName().equals("cymenex-command") && t.getState() == Thread.State.RUNNABLE));
            Thread.sleep(20);
        }
    }

    /** A fresh 11-digit mobile number, so tests sharing the backend never collide. */
    protected static String newPhone() {
        return "1380" + (phoneSeq++);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.call())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out waiting");
            Thread.sleep(10);
        }
    }

    /** Scrolls the list to its end so that it loads more, and waits until the load is over. */
    protected static void loadMore(SingleLayoutListView list) throws Exception {
        list.setSelection(list.getCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        View tip = ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
        waitFor(() -> tip.getVisibility() == View.GONE);
    }

    /** Runs a load-more that fails as on a dropped network. */
    protected void failedLoadMore(SingleLayoutListView list) throws Exception {
        NetUtil.SERVER_PATH = "http://127.0.0.1:1/";
        loadMore(list);
        pointAppAtBackend();
    }

    protected static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    /** Sends one command through the framework as the screens do and waits for its reply. */
    protected static MResponse send(int commandId, int identity, Object object, Type listType) throws Exception {
        final MResponse[] reply = new MResponse[1];
        MRequest request = new MRequest();
        request.indentify = identity;
        request.object = object;
        request.objParams = listType;
        FrameworkController.getInstance().executeCommand(new IResponseListener() {
            @Override
            public void onSuccess(MResponse mResponse) {
                reply[0] = mResponse;
            }

            @Override
            public void onError(MResponse mResponse) {
                reply[0] = mResponse;
            }
        }, request, commandId);
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** Registers a new user (800103) and logs in through LoginActivity's form; returns the phone. */
    protected static String loginAsNewUser() throws Exception {
        String phone = newPhone();
        MResponse registered = send(USER_REGISTER_CMD_ID, INDENTITY_USER_REGISTER,
                map("username", phone, "password", "123456", "code", "1234", "type", 1), null);
        if (registered.isError)
            fail(registered.rspMessage);
        LoginConstants.setIsLogined(false); // so the wait below waits for this login
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((FormEditText) login.findViewById(R.id.edit_name)).setText(phone);
        ((FormEditText) login.findViewById(R.id.edit_pass)).setText("123456");
        login.login(null);
        waitFor(() -> LoginConstants.isLogined());
        return phone;
    }

    /** Registers and logs in through the backend alone (no LoginActivity), for data made by another user; returns the uid. */
    protected static String register(String phone) throws Exception {
        send(USER_REGISTER_CMD_ID, INDENTITY_USER_REGISTER,
                map("username", phone, "password", "123456", "code", "1234", "type", 1), null);
        return ((RspUserLogin) send(USER_LOGIN_CMD_ID, INDENTITY_USER_LOGIN,
                map("username", phone, "password", "123456"), null).result).uid;
    }
}
