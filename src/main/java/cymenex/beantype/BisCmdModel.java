package cymenex.beantype;

/**
 *         <p>
 *         标识业务命令model
 */
public class BisCmdModel {
    /**
     * 命令id
     */
    public int cmdId;

    /**
     * 命令名 完整包名
     */
    public String requestCmdName;

    /**
     * @param cmdId          命令id
     * @param requestCmdName 命令名 完整包名
     */
    public BisCmdModel(int cmdId, String requestCmdName) {
        // requestCmdName is a fully qualified class name, the same form Class.getName() gives for
        // the built-in commands.
        this.cmdId = cmdId;
        this.requestCmdName = requestCmdName;
    }
}
