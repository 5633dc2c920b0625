/*
 * Runs one HTTP exchange and reports its outcome. execute calls notifyStart, then the subclass
 * hooks prepare and addHeader to build the request, then doRequest to send it and store an
 * MResponse, then onAfterExecute. Its finally block reports success or error to the listener and
 * always calls notifyStop. doRequest turns an offline state, non-200 statuses and exceptions into
 * an error MResponse with a user-facing message, and calls the subclass's getSuccesData only for
 * status 200.
 */
package cymenex.framework.cmds;

import android.util.Log;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import cymenex.framework.core.CommandStatus;
import cymenex.framework.core.MResponse;
import cymenex.framework.core.ObserverInfo;
import cymenex.utils.NetUtil;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.json.JSONException;

/**
 *         <p>
 *         Http格式命令,实现基本的命令接口；
 * 
 */
public abstract class BaseHttpCommand extends BaseCommand {

	/**
	 * http请求类
	 */
	protected HttpUriRequest request;

	/**
	 * http相应类
	 */
	protected HttpResponse response;

	public HttpUriRequest getHttpRequest() {
		return request;
	}

	public void setHttpRequest(HttpUriRequest request) {
		this.request = request;
	}

	public HttpResponse getHttpResponse() {
		return response;
	}

	public void setHttpResponse(HttpResponse response) {
		this.response = response;
	}

	/**
	 * 由子类完成成功数据处理得到ResponeData
	 * 
	 * @param response
	 *            HttpResponse
	 * @return MResponse
	 * @throws Exception
	 *             异常
	 */
	public abstract MResponse getSuccesData(HttpResponse response)
			throws Exception;

	@Override
	public void execute() {
		try {
			notifyStart();
			prepare();
			addHeader();
			doRequest();
			// Covers a getSuccesData that returned null.
			if (getResponse() == null)
				setResponse(new MResponse());
			onAfterExecute();
		} catch (Exception e) {
			// Exceptions from prepare, addHeader or onAfterExecute are only printed; the finally
			// block still reports.
			e.printStackTrace();
		} finally {
			// With no listener, nothing is reported, but observers still receive the finish notice
			// below.
			if (getListener() != null) {
				// If no response exists here, for example because prepare threw before doRequest
				// ran, the listener gets an error carrying responseError.
				if (getResponse() == null) {
					setResponse(new MResponse());
					getResponse().isError = true;
					getResponse().rspMessage = ErrorDefine.responseError;
				}
				// Which callback fires depends only on isError.
				if (!getResponse().isError)
					getListener().onSuccess(getResponse());
				else
					getListener().onError(getResponse());
			}
			notifyStop();
		}
	}

	/**
	 * 
	 * @Description: 在命令执行结束后需要处理的事情
	 */
	public void onAfterExecute() {
	}

	/**
	 * 
	 * @Description: 准备请求
	 */
	public void prepare() {

	}

	@Override
	public boolean isTerminal() {
		// Always false, so an HTTP command never ends a command chain by itself.
		return false;
	}

	@Override
	public void onTerminal() {

	}

	/**
	 * 
	 * @Description: 添加请求时HTTPHEAD部分的内容
	 */
	public void addHeader() {

	}

	/**
	 * do请求
	 */
	@SuppressWarnings("deprecation")
	private void doRequest() {
		// A new client is created for each request, so no connections are shared between commands.
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			MResponse data = new MResponse();
			HttpParams params = httpclient.getParams();
			// 10 * 1000 = 10000 ms, applied both to connecting and to waiting on reads.
			params.setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT,
					10 * 1000);
			params.setParameter(
					CoreConnectionPNames.SO_TIMEOUT,
					10 * 1000);
			// When offline, no request is sent and the error uses serverHandleError.
			if (!NetUtil.isNetworkConnected()) {
				data.isError = true;
				data.rspMessage = ErrorDefine.serverHandleError;
				setResponse(data);
			} else {
				response = httpclient.execute(getHttpRequest());
				// Only status 200 counts as success; for example, 204 or 304 takes the error
				// branch.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					setResponse(getSuccesData(response));
				} else {
					data.isError = true;
					data.rspMessage = ErrorDefine.serverHandleError;
					Log.e(this.getClass().getSimpleName(),
							"HTTP ERROR CODE:"
									+ response.getStatusLine()
											.getStatusCode());
					// Nothing reads this reply, so its connection is closed here.
					httpclient.getConnectionManager().shutdown();
					setResponse(data);
				}
			}
		} catch (ConnectTimeoutException e) {
			// This clause and the next two come before the IOException clause because all three
			// exception types are IOException subtypes. Placed after it, they would not be
			// reachable, and each would lose its own message.
			setResponseDataWhenErrorOcour(ErrorDefine.timeOut);
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			setResponseDataWhenErrorOcour(ErrorDefine.timeOut);
			e.printStackTrace();
		} catch (ConnectException e) {
			e.printStackTrace();
			setResponseDataWhenErrorOcour("无法连接到服务器！");
		} catch (JsonSyntaxException e) {
			setResponseDataWhenErrorOcour("JavaBean声明异常或者服务器返回json格式异常！");
			e.printStackTrace();
		} catch (JSONException e) {
			setResponseDataWhenErrorOcour("json数据解析异常！");
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			setResponseDataWhenErrorOcour("Asset下的properties文件解析异常！");
			e.printStackTrace();
		} catch (IOException e) {
			setResponseDataWhenErrorOcour("数据IO异常！");
			e.printStackTrace();
		} catch (Exception e) {
			setResponseDataWhenErrorOcour("数据交互异常，请在\"关于页面\"联系客服！");
			e.printStackTrace();
		}
	}

	/**
	 * 错误发生时的错误消息绑定
	 * 
	 * @param msg
	 */
	public void setResponseDataWhenErrorOcour(String msg) {
		// Replaces any response already stored, including one set before the failure.
		MResponse data = new MResponse();
		data.isError = true;
		data.rspMessage = msg;
		setResponse(data);
	}

	/**
	 * Fixed user-facing messages shared by the error paths of execute and doRequest.
	 */
	public final class ErrorDefine {

		public static final String timeOut = "服务器连接超时，请检查您的网络!";

		public static final String serverHandleError = "网络不给力，请检查网络连接！";

		public static final String responseError = "数据异常!";
	}

	/**
	 * 通知活动状态变化
	 */
	public void notifyStart() {
		// A new ObserverInfo is built for each notice, so no two notices share an instance.
		ObserverInfo info = new ObserverInfo();
		info.status = CommandStatus.start;
		getObservable().notifyObservers(info);
	}

	/**
	 * 结束通知
	 */
	public void notifyStop() {
		ObserverInfo info = new ObserverInfo();
		info.status = CommandStatus.finish;
		getObservable().notifyObservers(info);
	}

}
