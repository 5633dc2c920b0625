package cymenex.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** 
 * 根据消息码匹配对应信息值 <br>
 * 
 */
public class MessageUtils {
	
	/**
	 * 输入消息编码，返回对应的信息提示.
	 */
	public static String getMessage(String code){
		//属性文件路径
		String resourcePath = "/assets/FailureMessage.properties";
		//消息的属性
		Properties pro = new Properties();
		/**
		 * load(Reader reader) 用字符流读取属性 load(InputStream inStream)
		 * 用字节流读取属性，inStream 对应 resourcePath 所指的属性文件路径
		 */
		try (InputStream in = MessageUtils.class.getResourceAsStream(resourcePath)) {
			// A load failure is only logged, so the lookup below returns null.
			pro.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		//根据编号获取对应的信息
		// Null when the code has no entry or the file failed to load.
		return pro.getProperty(code);
	}

}
