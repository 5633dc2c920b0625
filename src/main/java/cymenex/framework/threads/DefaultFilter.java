/*
 * Maps command ids to command class names and owns a fixed pool of daemon worker threads on which
 * CommandManager runs the commands it builds from those names. Lookups and registrations go
 * through a plain HashMap.
 */
package cymenex.framework.threads;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import cymenex.framework.cmds.ICommand;

/**
 * 过滤器：保存命令id与命令类名的对应关系，并在自己的工作线程上派发命令
 */
public class DefaultFilter {

    /**
     * 命令id -> 命令类完整包名
     */
    private Map<Integer, String> commands = new HashMap<Integer, String>();

    /**
     * 工作线程池
     */
    private ExecutorService executor;

    /**
     * @param threadCount 工作线程数
     */
    public DefaultFilter(int threadCount) {
        // At most threadCount commands run at once and extra ones wait in the pool's queue; a
        // threadCount below 1 makes newFixedThreadPool throw.
        executor = Executors.newFixedThreadPool(threadCount, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "cymenex-command");
                // 守护线程，不阻止进程退出
                t.setDaemon(true);
                return t;
            }
        });
    }

    /**
     * 注册命令id与命令类名
     *
     * @param commandId 命令id
     * @param className 命令类完整包名
     */
    public void registerCommandId(int commandId, String className) {
        // Registering an id again replaces its class name.
        commands.put(commandId, className);
    }

    /**
     * @return 命令id对应的类名，未注册时为null
     */
    String getCommandName(int commandId) {
        return commands.get(commandId);
    }

    /**
     * 在工作线程上执行命令
     */
    void dispatch(final ICommand command) {
        // Returns at once; execute runs on a pool thread, not the caller's.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                command.execute();
            }
        });
    }

    /**
     * 不再接收新命令，已提交的命令执行完毕
     */
    void shutdown() {
        // Later dispatch calls are rejected with RejectedExecutionException by the pool's default
        // policy.
        executor.shutdown();
    }
}
