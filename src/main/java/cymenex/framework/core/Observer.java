package cymenex.framework.core;

/**
 * 命令状态的订阅者
 */
public interface Observer {

    /**
     * 命令状态变化时由Observable调用(在执行命令的工作线程上)
     */
    void update(ObserverInfo info);
}
