/*
 * JSON key names and the Android platform value for the request and response protocol; GsonUtils
 * reads the command, status, code and object keys from each reply. PARAM and RESULT_RESPONSE_PARAM
 * share the key "object", so request parameters and returned results use the same field.
 */
package cymenex.utils;

public class CommandConstants {
	
	/** 客户端类型 */
	public static final String PLATFORMTYPE_PARAM = "platformType";
	
	/**
	 * Value sent under PLATFORMTYPE_PARAM to mark the client as Android.
	 */
	public static final String PLATFORMTYPE_ANDROID = "android";
	
	/** 操作系统类型 */
	public static final String MOBILE_TYPE_PARAM = "mobileType";
	
	/** 操作系统版本 */
	public static final String OS_VERSION_PARAM = "osVersion";
	
	/** 软件版本 */
	public static final String SOFT_VERSION_PARAM = "softwareVersion";
	
	/** 设备ID*/
	public static final String DEVICE_ID_PARAM = "deviceId";
	
	/** 服务指令 */
	public static final String COMMAND_PARAM = "command";
	
	/** 时间戳 */
	public static final String TIMESTAMP_PARAM = "timestamp";
	
	/** 请求参数 */
	public static final String PARAM = "object";
	
	/** 返回状态 */
	public static final String STATUS_RESPONSE_PARAM = "status";
	
	/** 返回信息码 */
	public static final String MESSAGE_CODE_PARAM = "code";
	
	/** 返回结果 */
	public static final String RESULT_RESPONSE_PARAM = "object";
	
	
}
