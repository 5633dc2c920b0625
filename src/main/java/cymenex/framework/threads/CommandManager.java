/*
 * Turns a command id into a running command: the singleton asks each DefaultFilter in turn for a
 * class name, instantiates the first match by reflection, attaches the request, listener and
 * observer, and hands it to that filter's worker threads. Filters must be added before
 * registerCommand is called.
 */
package cymenex.framework.threads;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import cymenex.framework.cmds.BaseCommand;
import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MRequest;
import cymenex.framework.core.Observer;

/**
 * 命令管理：按命令id在过滤器中找到命令类，反射创建后交给过滤器的工作线程执行
 */
public class CommandManager {

    private static CommandManager instance;

    /**
     * Searched in insertion order, so when two filters map the same id the earlier one wins.
     */
    private List<DefaultFilter> filters = new ArrayList<DefaultFilter>();

    private CommandManager() {

    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized CommandManager getIntance() {
        if (instance == null)
            instance = new CommandManager();
        return instance;
    }

    /**
     * 清空所有过滤器(已提交的命令仍会执行完)
     */
    public void clearFilter() {
        // Each pool stops taking work but finishes commands already queued; no id resolves again
        // until filters are added anew.
        for (DefaultFilter filter : filters) {
            filter.shutdown();
        }
        filters.clear();
    }

    public void addFilter(DefaultFilter filter) {
        filters.add(filter);
    }

    public void registerCommand(int commandId, MRequest request) {
        registerCommand(commandId, request, null, null);
    }

    public void registerCommand(int commandId, MRequest request, IResponseListener listener) {
        registerCommand(commandId, request, listener, null);
    }

    /**
     * 创建并执行命令；未注册的命令id不做任何事
     */
    public void registerCommand(int commandId, MRequest request, IResponseListener listener,
                                Observer observer) {
        for (DefaultFilter filter : filters) {
            String className = filter.getCommandName(commandId);
            if (className == null)
                continue;
            BaseCommand command;
            try {
                // The class needs a public no-argument constructor and must be a BaseCommand.
                command = (BaseCommand) Class.forName(className).newInstance();
            } catch (Exception e) {
                Log.e("CommandManager", "cannot create command " + className, e);
                // A class that can't be created is logged and ends the search; later filters are
                // not tried.
                return;
            }
            command.setRequest(request);
            command.setListener(listener);
            command.registerObserver(observer);
            // Returning after the first dispatch means one id runs at most one command; an id no
            // filter knows falls through silently.
            filter.dispatch(command);
            return;
        }
    }
}
