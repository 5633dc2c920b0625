/*
 * Holds the state every command shares: the request, the response, the listener to report to, and
 * an Observable that announces status changes to registered observers. Subclasses read and write
 * these through the getters and setters.
 */
package cymenex.framework.cmds;

import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MRequest;
import cymenex.framework.core.MResponse;
import cymenex.framework.core.Observable;
import cymenex.framework.core.Observer;

/**
 *         <p>
 *         ICommand的实现
 * 
 */
public abstract class BaseCommand implements ICommand {

	/**
	 * 命令状态
	 */
	protected Observable observable;
	/**
	 * 请求接口实体类
	 */
	protected MRequest mRequest;

	/**
	 * 数据响应实体类
	 */
	protected MResponse mResponse;

	/**
	 * 请求接口的回调接口
	 */
	protected IResponseListener listener;

	/**
	 * 注册订阅者
	 * 
	 * @param o
	 *            observer
	 */
	public void registerObserver(Observer o) {
		// Null observers are ignored. observable itself is never null here, because the
		// constructor creates it.
		if (o != null)
			observable.addObserver(o);
	}

	public BaseCommand() {
		observable = new Observable();
	}

	/**
	 * 得到被观测者
	 * 
	 * @return Observable
	 */
	public Observable getObservable() {
		return observable;
	}

	public MRequest getRequest() {
		return mRequest;
	}

	public void setRequest(MRequest mRequest) {
		this.mRequest = mRequest;
	}

	public MResponse getResponse() {
		return mResponse;
	}

	public void setResponse(MResponse mResponse) {
		this.mResponse = mResponse;
	}

	public IResponseListener getListener() {
		return listener;
	}

	public void setListener(IResponseListener listener) {
		this.listener = listener;
	}

}
