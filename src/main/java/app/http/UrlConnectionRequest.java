/*
 * Request result that can carry an HttpURLConnection for header lookups. Both lookups return null
 * until setConnection is called; HttpTask.run creates it without a connection.
 */
package app.http;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import result.ValueResult;

public class UrlConnectionRequest extends ValueResult {
	private HttpURLConnection connection;

	public void setConnection(HttpURLConnection connection) {
		this.connection = connection;
	}

	public String getHeaderField(String fieldName) {
		return connection == null ? null : connection.getHeaderField(fieldName);
	}

	public Map<String, List<String>> getHeaderFields() {
		return connection == null ? null : connection.getHeaderFields();
	}
}
