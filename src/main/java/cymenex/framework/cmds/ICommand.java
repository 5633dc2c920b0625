package cymenex.framework.cmds;

/**
 *         <p>
 *         Command接口，实现类有
 *         #.BaseHttpCommand
 * 
 */
public interface ICommand {

	/**
	 * 执行命令任务
	 */
	public void execute();

	/**
	 * 是否为最终命令节点(结束命令链条)
	 * 
	 * @return 为true时，结束命题链条 否则，可继续向下扩展所有链条
	 */
	public boolean isTerminal();

	/**
	 * 命令链条终点时的执行操作
	 */
	public void onTerminal();
}
