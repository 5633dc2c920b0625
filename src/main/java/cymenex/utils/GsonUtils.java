package cymenex.utils;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Properties;

import cymenex.beantype.ListBeanAnnotation;
import cymenex.framework.core.MResponse;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * json与java bean之间的转换工具类 <br>
 */
public class GsonUtils {
	
	/**
	 * 将java bean对象解析成json字符串.
	 */
	public static String bean2JsonStr(Object object) {
		Gson gson = new Gson();
		return gson.toJson(object);
	}

	/**
	 * 将json字符串解析成java bean对象. | 返回的JsonObject通过查询对应的annotation注解来确定返回的类型.
	 * 
	 */
	public static MResponse parseJson(String json, Object reqObjParas) throws JSONException,
			IOException, ClassNotFoundException {
		MResponse data = new MResponse();
		// Blank input never reaches the parser; the caller gets a null result and the
		// no-connection message.
		if (StringUtils.isBlank(json)) {
			data.result = null;
			data.rspMessage = "您的网络可能没有链接，请稍后重试！";
		} else {
			JSONObject jsonObject = new JSONObject(json);
			// getInt and getBoolean throw JSONException when command, status or code is absent or
			// of the wrong type.
			data.indentify = jsonObject.getInt(CommandConstants.COMMAND_PARAM);
			data.status = jsonObject.getBoolean(CommandConstants.STATUS_RESPONSE_PARAM);
			data.code = jsonObject.getInt(CommandConstants.MESSAGE_CODE_PARAM);
			// A missing "object" key gives null, so a failure response keeps its own message.
			Object rspObj = jsonObject.opt(CommandConstants.RESULT_RESPONSE_PARAM);
			if (data.status && rspObj != null) {
				// 获得该json消息体封装类
				String jsonObjStr = jsonObject.getString(CommandConstants.RESULT_RESPONSE_PARAM);
				// 将indicate作为id去配置文件中找到对应的bean类，并通过反射机制返回得到的实际结果集
				data.result = converntJsonStr2ReultObj(
						jsonObjStr, data.indentify, reqObjParas);
				// 返回默认成功消息
				data.rspMessage = MessageUtils.getMessage(data.code + "");
			} else {
				data.result = null;
				// 返回失败消息
				data.rspMessage = MessageUtils.getMessage(data.code + "");
			}
		}
		return data;
	}

	/** 将返回的JSON数据转换成想要的对象 */
	private static Object converntJsonStr2ReultObj(String jsonStr, int indicate,
			Object listType) throws IOException, ClassNotFoundException {
		
		Gson gson = new Gson();
		
		// Reread on every call; maps a command number, such as key "1001", to a fully qualified
		// class name.
		String resourcePath = "/assets/IndicateProtocol.properties";
		Properties pro = new Properties();
		//通过类名提供资源的所在相对路径
		try (InputStream in = GsonUtils.class
				.getResourceAsStream(resourcePath)) {
			pro.load(in);
		}
		String objName = pro.getProperty(indicate + "");
		// Every command must have an entry, or the class lookup fails.
		Class<?> targetClass = Class.forName(objName);
		Object bean = null;
		
		/**
		 * 查询注解，对于返回类型为List<JSON>对象的，必须使用注解进行类型标记，传入集合的具体类型
		 * 同理其他类型也不例外，都需要添加注解；
		 */
		ListBeanAnnotation listBeanAnn = targetClass.getAnnotation(ListBeanAnnotation.class);
		// The mapped class must carry ListBeanAnnotation. LIST types use the caller's Type because
		// a Class cannot express element types; a null listType falls back to the raw class.
		if(listBeanAnn.Type() == ListBeanAnnotation.BEAN_TYPE.LIST && null != listType){
			// 如果返回值是ArrayList<Bean>，那么在这里将会进行类型擦除
			// 因此由调用方传入集合的具体类型
			Type convertType = (Type) listType;
			bean = gson.fromJson(jsonStr, convertType);
		} else {
			bean = gson.fromJson(jsonStr, targetClass);
		}
		return bean;
	}

}
