/*
 * Stores itself in a static for getInstance and starts the command framework with the business
 * command table.
 */
package inc.z5link.wlxxt;

import android.app.Application;

import cymenex.FrameworkController;
import inc.z5link.wlxxt.frame.BisCmdConstants;

/**
 * 应用入口：启动时初始化命令框架并注册全部业务命令
 */
public class AppApplication extends Application {

    private static AppApplication instance;

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before framework init, so getInstance already answers during it.
        instance = this;
        FrameworkController.initialFramework(this, new BisCmdConstants());
    }
}
