/*
 * A null-safe blank test: "" and strings made only of Character.isWhitespace characters count as
 * blank.
 */
package cymenex.utils;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * 是否为null、空串或只含空白字符
	 */
	public static boolean isBlank(String str) {
		if (str == null)
			return true;
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isWhitespace(str.charAt(i)))
				return false;
		}
		return true;
	}

}
