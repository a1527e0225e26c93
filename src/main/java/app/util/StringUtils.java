package app.util;

import java.util.regex.Pattern;

/**
 * Null-safe string checks.
 */
public class StringUtils {
	/** 大陆手机号：1开头，第二位3-9，共11位 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence text) {
		return !isEmpty(text);
	}

	/**
	 * True for null, empty or only white space.
	 */
	public static boolean isBlank(CharSequence text) {
		return text == null || text.toString().trim().length() == 0;
	}

	public static boolean isNotBlank(CharSequence text) {
		return !isBlank(text);
	}

	public static boolean isMobileNumber(String text) {
		return text != null && MOBILE.matcher(text).matches();
	}

	/**
	 * 13800000001 -> 138****0001; text shorter than 11 characters is returned as it is.
	 */
	public static String maskPhone(String text) {
		if (text == null || text.length() < 11) {
			return text;
		}
		return text.substring(0, 3) + "****" + text.substring(7);
	}
}
