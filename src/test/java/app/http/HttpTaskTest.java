/*
 * Runs HttpTask end to end against an in-process HttpServer. PostHandler opens the connection
 * through ConnectionOpener, writes the body, and stores the status and reply as the task's result,
 * which the Calls listener records. One test checks a full exchange; the other checks a refused
 * connection.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import testutil.Calls;

/** HttpTask with a RequestHandler that talks to a local server through ConnectionOpener. */
@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {
	private HttpServer server;
	private final Calls calls = new Calls();

	/** POSTs the task's body and delivers the reply. */
	public static class PostHandler extends DefaultRequestHandler {
		public PostHandler(Context context) {
			super(context);
		}

		@Override
		public boolean shouldNotify(UrlConnectionRequest request) {
			return true;
		}

		@Override
		public void execute(UrlConnectionRequest request) throws Exception {
			HttpURLConnection connection = ConnectionOpener.openConnection((HttpTask) request.getFuture());
			request.setConnection(connection);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(String.valueOf(request.getValue()).getBytes(StandardCharsets.UTF_8));
			}
			request.setCode(connection.getResponseCode());
			// The result value becomes the status, a space and the reply, for example "200 POST jx
			// {\"a\":1}".
			request.setValue(connection.getResponseCode() + " " + read(connection.getInputStream()));
		}
	}

	static String read(InputStream in) throws IOException {
		// try-with-resources closes the stream after readAllBytes, even if reading fails.
		try (InputStream stream = in) {
			return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, which the test reads later through
		// getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", exchange -> {
			// The reply echoes the method, the X-App header and the body, so one string shows that
			// all three arrived.
			String reply = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-App")
					+ " " + read(exchange.getRequestBody());
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void postReachesServerAndReplyReachesListener() throws Exception {
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
		new HttpTask.Builder(RuntimeEnvironment.getApplication(), "post").withUrl(url)
				.withHeader("X-App", "jx").withBody("{\"a\":1}").withHandlerClass(PostHandler.class)
				.withListener(calls).buildAndExecute();
		// The builder was given "post", but the server must see "POST", so the method reaches the
		// wire in uppercase.
		calls.awaitCall("success:200 POST jx {\"a\":1}");
		// Index 1 is the start call, and its value is the request body.
		assertEquals("start:{\"a\":1}", calls.heard.get(1));
	}

	@Test
	public void refusedConnectionReachesListenerAsFailure() throws Exception {
		int port;
		// Binding to port 0 and then closing the socket yields a port nothing listens on, so the
		// connection is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		new HttpTask.Builder(RuntimeEnvironment.getApplication(), "POST")
				.withUrl("http://127.0.0.1:" + port + "/echo").withBody("x")
				.withHandlerClass(PostHandler.class).withListener(calls).buildAndExecute();
		Calls.await(() -> calls.heard.size() == 3);
		assertTrue(calls.heard.get(2), calls.heard.get(2).startsWith("failure:"));
	}
}
