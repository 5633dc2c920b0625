package inc.z5link.wlxxt.frame;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the app's activities on one stack, the newest on top.
 */
public class AppActivityManager {

    private static AppActivityManager instance;
    private Stack<Activity> activityStack = new Stack<Activity>();

    private AppActivityManager() {
    }

    public static AppActivityManager getAppManager() {
        if (instance == null) {
            instance = new AppActivityManager();
        }
        return instance;
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }
}
