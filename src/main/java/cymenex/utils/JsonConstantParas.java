/*
 * A second set of protocol key names: unlike CommandConstants, request parameters go under
 * "param", results under "result", and text under a separate "message" key.
 */
package cymenex.utils;

public class JsonConstantParas {
	
	/** 服务指令 */
	public static final String COMMAND_PARAM = "command";
	
	/** 请求参数 */
	public static final String PARAM = "param";
	
	/** 客户端类型 */
	public static final String PLATFORMTYPE_PARAM = "platformType";
	
	public static final String PLATFORMTYPE_ANDROID = "android";
	
	/** 返回状态 */
	public static final String STATUS_RESPONSE_PARAM = "status";
	
	/** 返回信息 */
	public static final String MESSAGE_RESPONSE_PARAM = "message";
	
	/** 返回结果 */
	public static final String RESULT_RESPONSE_PARAM = "result";
	
}
