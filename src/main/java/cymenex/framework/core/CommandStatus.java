/*
 * The two states an ObserverInfo carries to observers when a command's status changes.
 */
package cymenex.framework.core;

/**
 * 命令状态
 */
public enum CommandStatus {
    start, finish
}
