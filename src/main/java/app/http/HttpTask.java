/*
 * Holds the settings of one HTTP request as a cancelable task, and runs it through a
 * RequestHandler. A Builder collects the settings, copies them onto a new task in build, and can
 * start it at once. When run, the task makes its handler, wraps the body in a
 * UrlConnectionRequest, passes it to the handler, and then finishes the task with success or with
 * the error. Methods are always stored upper-case, with "GET" for a null or empty method.
 */
package app.http;

import android.content.Context;

import app.util.StringUtils;

import com.torbeno.android.agm.lib.base.future.core.CancelableTask;
import com.torbeno.android.agm.lib.base.future.core.BaseHandler;
import com.torbeno.android.agm.lib.base.future.core.FutureCallback;

import result.ErrorResult;
import result.ValueResult;

import java.util.HashMap;
import java.util.Map;

public class HttpTask extends CancelableTask {

	/**
	 * Both timeouts are in milliseconds and are later passed unchanged to the connection.
	 */
	private int connectTimeout;
	private int readTimeout;
	private String url;
	private String method;
	private boolean followRedirects;
	private HashMap<String, String> headers = new HashMap<String, String>();
	private RequestHandler handler;

	public HttpTask(Context context) {
		super(context);
		initialize(context, null);
	}

	public HttpTask(Context context, String method) {
		super(context);
		initialize(context, method);
	}

	/**
	 * Defaults are a 10000 ms connect timeout, a 15000 ms read timeout, and redirects followed.
	 */
	private void initialize(Context context, String method) {
		connectTimeout = 10 * 1000;
		readTimeout = 15 * 1000;
		this.method = StringUtils.isEmpty(method) ? "GET" : method.toUpperCase();
		followRedirects = true;
	}

	public void addHeader(String field, String value) {
		headers.put(field, value);
	}

	public String getHeader(String field) {
		return headers.get(field);
	}

	/**
	 * Returns the live map, so changes made by the caller reach the headers that ConnectionOpener
	 * sends.
	 */
	public HashMap<String, String> getHeaders() {
		return headers;
	}

	public void addHeaders(Map<String, String> headers) {
		this.headers.putAll(headers);
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setMethod(String method) {
		this.method = StringUtils.isEmpty(method) ? "GET" : method.toUpperCase();
	}

	public String getMethod() {
		return method;
	}

	public void setFollowRedirects(boolean followRedirects) {
		this.followRedirects = followRedirects;
	}

	public boolean isFollowRedirects() {
		return followRedirects;
	}

	@Override
	public String getHandlerClassName() {
		// Reports DefaultRequestHandler's name when no class is set, which matches the handler
		// that run falls back to.
		return handlerClass == null ? DefaultRequestHandler.class.getSimpleName() : handlerClass.getSimpleName();
	}

	@Override
	public void run() {
		// The handler is made once, on the first run, and reused on later runs. A custom class
		// needs a public constructor taking a single Context; otherwise the failure is rethrown as
		// a RuntimeException before onPrepare and before the try below, so neither onError nor
		// onFinish is called.
		if (handler == null) {
			if (handlerClass == null) {
				handler = new DefaultRequestHandler(context);
			} else {
				try {
					handler = (RequestHandler) handlerClass.getConstructor(new Class<?>[] { Context.class }).newInstance(new Object[] { context });
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
		if (callback != null) {
			callback.onPrepare(this);
		}
		try {
			// Result code 0 and the task's body as the value are what the handler receives.
			ValueResult request = new UrlConnectionRequest();
			request.setFuture(this);
			request.setValue(data);
			request.setCode(0);
			handler.onResult(request);
			// Cancelled tasks, and tasks with autoNotify off, are not finished here.
			if (!cancelled && sync) {
				finish(null, false);
			}
		} catch (Exception e) {
			ErrorResult result = new ErrorResult();
			result.setFuture(this);
			result.setError(e);
			handler.onError(result);
			if (!cancelled && sync) {
				finishWithError(null, e, false);
			}
		} finally {
			// Runs after both the success and the error path, even when onError itself throws.
			handler.onFinish();
		}
	}

	/**
	 * Defaults match the task's own, with priority 1 and autoNotify on; autoNotify becomes the
	 * task's sync flag, which run checks before finishing.
	 */
	public static class Builder {
		private Context context;
		private Class<? extends BaseHandler> handlerClass;
		private Object body;
		private FutureCallback listener;
		private Object tag;
		private int priority;

		private int retryType;
		private int retryDelay;
		private boolean simpleRetry;

		private int backoffType;
		private int backoffInitialDelay;
		private int backoffFactor;
		private int backoffMaxDelay;
		private boolean backoffRetry;

		private String url;
		private String method;
		private HashMap<String, String> headers = new HashMap<String, String>();
		private boolean followRedirects;
		private boolean autoNotify;
		private int connectTimeout;
		private int readTimeout;

		public Builder(Context context) {
			initialize(context, null);
		}

		public Builder(Context context, String method) {
			initialize(context, method);
		}

		private void initialize(Context context, String method) {
			this.context = context;
			connectTimeout = 10 * 1000;
			readTimeout = 15 * 1000;
			priority = 1;
			this.method = StringUtils.isEmpty(method) ? "GET" : method.toUpperCase();
			followRedirects = true;
			autoNotify = true;
		}

		public Builder withHandlerClass(Class<? extends BaseHandler> handlerClass) {
			this.handlerClass = handlerClass;
			return this;
		}

		public Builder withBody(Object body) {
			this.body = body;
			return this;
		}

		public Builder withListener(FutureCallback listener) {
			this.listener = listener;
			return this;
		}

		public Builder withTag(Object tag) {
			this.tag = tag;
			return this;
		}

		public Builder withPriority(int priority) {
			this.priority = priority;
			return this;
		}

		public Builder withBackoff(int initialDelay, int factor, int maxDelay) {
			withBackoffPolicy(0, initialDelay, factor, maxDelay);
			return this;
		}

		/**
		 * Backoff and simple retry exclude each other, so the last call wins. For example,
		 * withRetry(1, 500) followed by withBackoff(100, 2, 5000) leaves simple retry off and
		 * backoff on with type 0. Only types 0 to 3, a delay of 0 or more and a factor above 0 are
		 * accepted; maxDelay is not checked, and a rejected call turns backoff off as well.
		 */
		public Builder withBackoffPolicy(int backoffType, int initialDelay, int factor, int maxDelay) {
			simpleRetry = false;
			if (initialDelay >= 0 //
					&& factor > 0 //
					&& (backoffType == 0 //
					|| backoffType == 1 //
					|| backoffType == 2 //
					|| backoffType == 3)) {
				this.backoffType = backoffType;
				this.backoffInitialDelay = initialDelay;
				this.backoffFactor = factor;
				this.backoffMaxDelay = maxDelay;
				backoffRetry = true;
			} else {
				backoffRetry = false;
			}
			return this;
		}

		public Builder withRetryDelay(int retryDelay) {
			withRetry(0, retryDelay);
			return this;
		}

		/**
		 * A negative delay or a type outside 0 to 3 leaves both simple retry and backoff off.
		 */
		public Builder withRetry(int retryType, int retryDelay) {
			backoffRetry = false;
			if (retryDelay >= 0 //
					&& (retryType == 0 //
					|| retryType == 1 //
					|| retryType == 2 //
					|| retryType == 3)) {
				this.retryType = retryType;
				this.retryDelay = retryDelay;
				simpleRetry = true;
			} else {
				simpleRetry = false;
			}
			return this;
		}

		public Builder withUrl(String url) {
			this.url = url;
			return this;
		}

		public Builder withMethod(String method) {
			this.method = StringUtils.isEmpty(method) ? "GET" : method.toUpperCase();
			return this;
		}

		public Builder withHeader(String field, String value) {
			headers.put(field, value);
			return this;
		}

		public Builder withHeaders(Map<String, String> headers) {
			this.headers.putAll(headers);
			return this;
		}

		public Builder withFollowRedirects(boolean followRedirects) {
			this.followRedirects = followRedirects;
			return this;
		}

		public Builder withAutoNotify(boolean autoNotify) {
			this.autoNotify = autoNotify;
			return this;
		}

		public Builder withConnectTimeout(int connectTimeout) {
			this.connectTimeout = connectTimeout;
			return this;
		}

		public Builder withReadTimeout(int readTimeout) {
			this.readTimeout = readTimeout;
			return this;
		}

		/**
		 * The task starts with its constructor defaults and then has every field overwritten here.
		 * The builder's header map is handed over itself, not copied, so headers added to this
		 * builder later also appear on the built task.
		 */
		public HttpTask build() {
			HttpTask task = new HttpTask(context);
			task.handlerClass = handlerClass;
			task.data = body;
			task.callback = listener;
			task.tag = tag;
			task.priority = priority;

			task.mode = retryType;
			task.delay = retryDelay;
			task.simple = simpleRetry;
			task.rangeMode = backoffType;
			task.rangeStart = backoffInitialDelay;
			task.rangeStep = backoffFactor;
			task.rangeEnd = backoffMaxDelay;
			task.ranged = backoffRetry;

			task.url = url;
			task.connectTimeout = connectTimeout;
			task.readTimeout = readTimeout;
			task.method = method;
			task.headers = headers;
			task.followRedirects = followRedirects;
			task.sync = autoNotify;
			return task;
		}

		/**
		 * Returns the task so the caller can keep it after starting it, for example to cancel it.
		 */
		public HttpTask buildAndExecute() {
			HttpTask task = build();
			// execute() is called on the task as soon as it is built.
			task.execute();
			return task;
		}
	}
}
