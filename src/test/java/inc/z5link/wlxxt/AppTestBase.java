package inc.z5link.wlxxt;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import cymenex.utils.NetUtil;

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
}
