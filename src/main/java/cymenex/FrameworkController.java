/*
 * Holds the process-wide Handler and Context, sets up command routing, and forwards command
 * requests to the CommandManager singleton. initialFramework must run first: it stores both
 * statics and has InitializerFramework register the filter and command ids. The executeCommand
 * overloads later wrap listeners with the stored handler. Each executeCommand call only hands the
 * id, request, optional listener and optional observer to registerCommand.
 */
package cymenex;

import android.content.Context;
import android.os.Handler;

import cymenex.framework.InitializerFramework;
import cymenex.framework.core.DefaultResponseListener;
import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MRequest;
import cymenex.framework.core.Observer;
import cymenex.framework.threads.CommandManager;

/**
 * 框架控制类
 */

public class FrameworkController {

    //全局Handler
    public static Handler handler;

    //全局Context
    public static Context appContext;

    /**
     * 第一时间初始化框架
     * 若使用者需要定义command,则实现该接口完成对Command的定义(可为null)
     *
     * @param mAppContext
     * @param bussinessCmd 业务处理相关的command list
     */
    public static void initialFramework(Context mAppContext,
                                        InitializerFramework.IBussinessCmdList bussinessCmd) {
        // Handler() with no arguments binds to the Looper of the calling thread, so this method
        // must be called on a thread that has one.
        handler = new Handler();
        appContext = mAppContext;
        InitializerFramework.getInstance().
                ensureInitialized(bussinessCmd);
    }

    private static FrameworkController instance;

    private FrameworkController() {

    }

    /**
     * @return FrameworkController
     */
    public static FrameworkController getInstance() {
        // Created lazily on first call, without any locking.
        if (instance == null)
            instance = new FrameworkController();
        return instance;
    }

    /**
     * 执行命令，根据commandId注册命令
     *
     */
    public void executeCommand(IResponseListener listener, MRequest request, int commandId) {
        // A null listener is passed on as null rather than wrapped. A non-null one is wrapped with
        // the global handler, which is still null if initialFramework has not run.
        if (listener != null)
            listener = new DefaultResponseListener(handler, listener);
        CommandManager.getIntance().registerCommand(commandId, request, listener);
    }

    public void executeCommand(IResponseListener listener, MRequest request, int commandId,
                               Observer observer) {
        if (listener != null)
            listener = new DefaultResponseListener(handler, listener);
        CommandManager.getIntance().registerCommand(commandId, request, listener, observer);
    }

    /**
     * Only the id and a null second argument are passed; no listener is supplied, so nothing here
     * receives a result.
     */
    public void executeCommand(int commandId) {
        CommandManager.getIntance().registerCommand(commandId, null);
    }

    public void executeCommand(int commandId, MRequest request) {
        CommandManager.getIntance().registerCommand(commandId, request, null);
    }
}
