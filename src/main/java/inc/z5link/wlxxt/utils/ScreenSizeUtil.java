package inc.z5link.wlxxt.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;

public class ScreenSizeUtil {

    /**
     * @return the screen height in px
     */
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * The height above the window's visible area, i.e. the status bar (e.g. 24 px); callers add
     * the action bar height to reach the top of the content.
     */
    public static int getDecorTopViewHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }
}
