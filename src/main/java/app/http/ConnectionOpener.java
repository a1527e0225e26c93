/*
 * Builds an HttpURLConnection from an HttpTask's settings, without writing a body or reading a
 * response. openConnection picks a setup by method: POST and PUT get output enabled and caching
 * turned off, and every other method gets input only. Both setups copy the method, both timeouts,
 * the redirect flag and each task header onto the connection.
 */
package app.http;

import app.util.ConnectionFactory;

import java.net.HttpURLConnection;
import java.util.Map;

public class ConnectionOpener {

	public static HttpURLConnection openConnection(HttpTask task) throws Exception {
		final String method = task.getMethod();
		// The comparison is case-sensitive, but HttpTask upper-cases methods when setting them, so
		// "post" is stored as "POST" and takes this branch.
		return "POST".equals(method) || "PUT".equals(method) //
			? openBodyConnection(task) : openNoBodyConnection(task);
	}

	private static HttpURLConnection openBodyConnection(HttpTask task) throws Exception {
		HttpURLConnection connection = ConnectionFactory.createConnection(task.getUrl());
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		connection.setRequestMethod(task.getMethod());
		connection.setConnectTimeout(task.getConnectTimeout());
		connection.setReadTimeout(task.getReadTimeout());
		connection.setInstanceFollowRedirects(task.isFollowRedirects());
		final Map<String, String> headers = task.getHeaders();
		// A null header map is skipped; a header whose key was added twice keeps only the last
		// value.
		if (headers != null) {
			for (final String key : headers.keySet()) {
				connection.setRequestProperty(key, headers.get(key));
			}
		}
		return connection;
	}

	private static HttpURLConnection openNoBodyConnection(HttpTask task) throws Exception {
		HttpURLConnection connection = ConnectionFactory.createConnection(task.getUrl());
		connection.setDoInput(true);
		connection.setRequestMethod(task.getMethod());
		connection.setConnectTimeout(task.getConnectTimeout());
		connection.setReadTimeout(task.getReadTimeout());
		connection.setInstanceFollowRedirects(task.isFollowRedirects());
		final Map<String, String> headers = task.getHeaders();
		if (headers != null) {
			for (final String key : headers.keySet()) {
				connection.setRequestProperty(key, headers.get(key));
			}
		}
		return connection;
	}
}
