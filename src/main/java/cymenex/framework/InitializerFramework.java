/*
 * Sets up command routing as a lazily created singleton. ensureInitialized discards all existing
 * filters and installs one fresh DefaultFilter. It then maps the built-in GET and POST ids to
 * their command class names, followed by the caller's business commands from IBussinessCmdList.
 * Calling it again rebuilds the mapping from scratch, using only the list passed in that call. The
 * id constants count from a base of 4096: NO_CMD_ID is 4095, and the image, GET and POST ids are
 * the base plus 1, 2 and 3.
 */
package cymenex.framework;

import java.util.List;

import cymenex.beantype.BisCmdModel;
import cymenex.detailscmd.HttpGetCommand;
import cymenex.detailscmd.HttpPostCommand;
import cymenex.framework.threads.CommandManager;
import cymenex.framework.threads.DefaultFilter;

/**
 *         <p/>
 *         框架初始化相关逻辑：
 *         #.注册标识各命令(未注册过滤器无法承载command的注册，也无法派发命令)
 *         #.为各命令结构注册filter
 *         #.注册filter
 */
public class InitializerFramework {

    /**
     * 单例
     */
    private static InitializerFramework instance;

    private InitializerFramework() {

    }

    /**
     * 待初始化的命令列表
     */
    private IBussinessCmdList needInitialCmd;

    /**
     * @return InitializerFramework
     */
    public final static InitializerFramework getInstance() {
        if (instance == null) {
            instance = new InitializerFramework();
        }
        return instance;
    }

    /**
     * 确保框架初始化无误
     */
    public void ensureInitialized() {
        ensureInitialized(null);
    }

    /**
     * 确保框架初始化无误
     */
    public void ensureInitialized(IBussinessCmdList bussinessCmd) {
        // This field is overwritten on every call. A later ensureInitialized() with no argument
        // therefore drops earlier business commands, because the filters that held them are
        // cleared next.
        needInitialCmd = bussinessCmd;
        // 清空所有之前的过滤器对象
        CommandManager.getIntance().clearFilter();

        // The filter is bound to CommandManager before any ids are registered on it.
        DefaultFilter defaultFilter = new DefaultFilter(2);
        // bind 过滤器
        CommandManager.getIntance().addFilter(defaultFilter);
        // Built-in ids are registered before business ids.
        defaultFilter.registerCommandId(GET_CMD_ID,
                HttpGetCommand.class.getName());
        defaultFilter.registerCommandId(POST_CMD_ID,
                HttpPostCommand.class.getName());
        bindNormalCmd(defaultFilter);
    }

    /**
     * 框架初始化时bind命令id与命令包名，便于调度
     *
     * @param defaultFilter
     */

    private void bindNormalCmd(DefaultFilter defaultFilter) {
        // A null provider, a null list or an empty list all register nothing beyond GET and POST.
        if (needInitialCmd != null) {
            List<BisCmdModel> commandList = needInitialCmd
                    .bussinessCmdList();
            if (commandList != null && commandList.size() > 0) {
                // Each model maps its cmdId to the fully qualified class name held in
                // requestCmdName.
                for (BisCmdModel model : commandList) {
                    defaultFilter.registerCommandId(model.cmdId,
                            model.requestCmdName);
                }
            }
        }
    }

    public interface IBussinessCmdList {
        /**
         * 定义业务逻辑层相关的Command
         *
         * @return List<BisCmdModel>
         */
        List<BisCmdModel> bussinessCmdList();
    }

    /**
     * 命令id自行约定的基数
     */
    public static final int BASE_CMD_ID = 4096;
    /**
     * 无效的命令id
     */
    public static final int NO_CMD_ID = 4095;
    /**
     * 下载图片
     */
    public static final int IMAGE_CMD_ID = 4097;
    /**
     * GET命令
     */
    public static final int GET_CMD_ID = 4098;
    /**
     * POST命令
     */
    public static final int POST_CMD_ID = 4099;
}
