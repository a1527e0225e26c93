package app.config;

/**
 * App-wide settings.
 */
public class AppSettings {
	/** 偏好设置文件名 */
	public static String appId = "jxgj";
}
