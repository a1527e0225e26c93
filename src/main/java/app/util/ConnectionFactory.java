package app.util;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * Opens HTTP connections, through the system proxy when NetworkUtils finds one.
 */
public class ConnectionFactory {
	private static Context context;

	/**
	 * Gives the factory a context, so that it can ask NetworkUtils for the proxy.
	 */
	public static void init(Context context) {
		ConnectionFactory.context = context.getApplicationContext();
	}

	public static HttpURLConnection createConnection(String url) throws Exception {
		Proxy proxy = context == null ? null : NetworkUtils.getProxy(context);
		URL target = new URL(url);
		return (HttpURLConnection) (proxy == null ? target.openConnection() : target.openConnection(proxy));
	}
}
