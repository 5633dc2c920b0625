package cymenex.framework.core;

/**
 * 通知订阅者的状态信息
 */
public class ObserverInfo {

    /**
     * 命令状态
     */
    public CommandStatus status;
}
