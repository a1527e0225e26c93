/*
 * Carries one download's settings (headers, timeouts, redirect mode, save path and name, progress
 * interval) on top of a CancelableTask, and when run hands its payload to a DownloadHandler. The
 * Builder collects settings and, in build, copies them together with the inherited task fields
 * onto a new task; buildAndStart also calls execute. run creates the handler on first use, calls
 * the callback's onPrepare and dispatches. It then finishes the task or reports the error, with
 * onFinish called last on every path.
 */
package app.buffer;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.core.CancelableTask;
import com.torbeno.android.agm.lib.base.future.core.BaseHandler;
import com.torbeno.android.agm.lib.base.future.core.FutureCallback;

import java.util.HashMap;
import java.util.Map;

import result.ErrorResult;

public class DownloadTask extends CancelableTask {
	/** 功能开关模式：关闭 */
	public static final int		MODE_OFF	= 0;
	/** 功能开关模式：开启 */
	public static final int		MODE_ON		= 1;
	
	/**
	 * Created on the first run and reused after that; no other shown code assigns it.
	 */
	private DownloadHandler		handler;
	
	/** HTTP请求头 */
	private HashMap<String, String>	headers			= new HashMap<String, String>();
	/** HTTP请求连接超时毫秒数 */
	private int						connectTimeout	= 10 * 1000;
	/** HTTP请求读取超时毫秒数 */
	private int						readTimeout		= 15 * 1000;
	/** 重定向HTTP请求的模式 @see #MODE_OFF ：关闭；@see #MODE_ON ：开启 */
	private int						redirectMode	= MODE_OFF;
	/** 下载保存的路径 */
	private String					path;
	/** 下载保存的名称 */
	private String					fileName;
	/** 下载进度回调的时间间隔 */
	private int						progressInterval = 1 * 1000;
	
	public DownloadTask(Context context) {
		super(context);
	}
	
	public void putHeader(String key, String value) {
		headers.put(key, value);
	}
	
	public String getHeader(String key) {
		return headers.get(key);
	}
	
	/**
	 * Returns the live map, not a copy, so changes made through it reach the task's headers.
	 */
	public HashMap<String, String> getHeaders() {
		return headers;
	}
	
	public void putHeaders(Map<String, String> headers) {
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
	
	public void setPath(String path) {
		this.path = path;
	}
	
	public String getPath() {
		return path;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public void setRedirectMode(int redirectMode) {
		// Any value other than MODE_ON is stored as MODE_OFF, so 5 becomes 0.
		this.redirectMode = redirectMode == MODE_ON ? MODE_ON : MODE_OFF;
	}
	
	public int getRedirectMode() {
		return redirectMode;
	}
	
	public void setProgressInterval(int progressInterval) {
		this.progressInterval = progressInterval;
	}
	
	public int getProgressInterval() {
		return progressInterval;
	}
	
	@Override
	public void run() {
		// Without a handler class the default handler is used. Otherwise the class needs a public
		// constructor taking a Context and must be a DownloadHandler; a failure in lookup,
		// construction or the cast is rethrown as a RuntimeException before onPrepare runs.
		if (handler == null) {
			if (handlerClass == null) {
				handler = new DefaultDownloadHandler(context);
			} else {
				try {
					handler = (DownloadHandler) handlerClass.getConstructor(Context.class)
							.newInstance(context);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
		
		// onPrepare fires before dispatch, so the callback sees the task before any progress or
		// result.
		if (callback != null) {
			callback.onPrepare(this);
		}
		
		try {
			// The Builder's payload becomes the result's value, and its code stays at
			// ValueResult's default of 0, which DefaultDownloadHandler's switch does not match.
			DefaultValueResult valueResult = new DefaultValueResult();
			valueResult.setFuture(this);
			valueResult.setValue(data);
			handler.dispatch(valueResult);
			// A cancelled task, or one built with autoStart false, is not finished here.
			if (!cancelled && sync) {
				finish(null, false);
			}
		} catch (Exception e) {
			ErrorResult errorResult = new ErrorResult();
			errorResult.setFuture(this);
			errorResult.setError(e);
			// onError runs before finishWithError, so the handler's notifyFailure reaches the
			// future first.
			handler.onError(errorResult);
			if (!cancelled && sync) {
				finishWithError(null, e, false);
			}
		} finally {
			// Runs after success and after failure alike, even when onError itself throws, so
			// per-run cleanup belongs in onFinish.
			handler.onFinish();
		}
	}
	
	@Override
	public String getHandlerClassName() {
		// Reports the default handler's class name when no class was set, which matches the choice
		// run makes.
		return handlerClass == null ? DefaultDownloadHandler.class.getName() : handlerClass.getName();
	}
	
	/**
	 * Collects settings before a task exists. The constructor's defaults equal the task's own
	 * field defaults: 10 s connect, 15 s read and a 1 s progress interval, plus priority 1 and
	 * autoStart true.
	 */
	public static class Builder {
		private FutureCallback				listener;
		private Class<? extends BaseHandler>	handlerClass;
		private Object						payload;
		private Object						tag;
		private boolean						policyEnabled;
		private int							policyType;
		private int							policyCount;
		private boolean						rangeEnabled;
		private int							rangeMode;
		private int							rangeStart;
		private int							rangeStep;
		private int							rangeEnd;
		private int							priority;
		private boolean						autoStart;
		
		private String						path;
		private String						fileName;
		private int							connectTimeout;
		private int							readTimeout;
		private int							redirectMode;
		private HashMap<String, String>		headers		= new HashMap<String, String>();
		private Context						context;
		private int							progressInterval;
		
		public Builder(Context context) {
			this.context = context;
			this.connectTimeout = 10 * 1000;
			this.readTimeout = 15 * 1000;
			this.priority = 1;
			this.progressInterval = 1 * 1000;
			this.autoStart = true;
		}
		
		public Builder setHandlerClass(
				Class<? extends BaseHandler> handlerClass) {
			this.handlerClass = handlerClass;
			return this;
		}
		
		public Builder setPayload(Object payload) {
			this.payload = payload;
			return this;
		}
		
		public Builder setCallback(FutureCallback listener) {
			this.listener = listener;
			return this;
		}
		
		public Builder setTag(Object tag) {
			this.tag = tag;
			return this;
		}
		
		public Builder setPriority(int priority) {
			this.priority = priority;
			return this;
		}
		
		public Builder setRangeFrom(int rangeStart, int rangeStep, int rangeEnd) {
			setRange(0, rangeStart, rangeStep, rangeEnd);
			return this;
		}
		
		/**
		 * Turns retry off first, so a later call to either setRange or setRetry switches the other
		 * off. A negative start, a step of 0 or less, or a mode outside 0 to 3 leaves range off
		 * without an exception, and rangeEnd is stored unchecked. For example, setRange(2, 0, 5,
		 * 100) enables a range, while setRange(4, 0, 5, 100) disables it.
		 */
		public Builder setRange(int rangeMode, int rangeStart, int rangeStep, int rangeEnd) {
			this.policyEnabled = false;
			
			if (rangeStart < 0 || rangeStep <= 0) {
				this.rangeEnabled = false;
			} else {
				// accepted range modes are 0 to 3
				switch (rangeMode) {
					case 0:
					case 1:
					case 2:
					case 3: {
						this.rangeMode = rangeMode;
						this.rangeStart = rangeStart;
						this.rangeStep = rangeStep;
						this.rangeEnd = rangeEnd;
						this.rangeEnabled = true;
						break;
					}
						
					default: {
						this.rangeEnabled = false;
						break;
					}
				}
			}
			
			return this;
		}
		
		public Builder setRetryCount(int retryCount) {
			setRetry(0, retryCount);
			return this;
		}
		
		/**
		 * Turns range off first. A negative count or a type outside 0 to 3 leaves retry off, so
		 * setRetry(1, -1) ends with both off, while setRetry(0, 0) enables retry with a count of
		 * 0.
		 */
		public Builder setRetry(int retryType, int retryCount) {
			this.rangeEnabled = false;
			
			if (retryCount < 0) {
				this.policyEnabled = false;
			} else {
				// accepted retry types are 0 to 3
				switch (retryType) {
					case 0:
					case 1:
					case 2:
					case 3:
						this.policyType = retryType;
						this.policyCount = retryCount;
						this.policyEnabled = true;
						break;
					default:
						this.policyEnabled = false;
						break;
						
				}
			}
			
			return this;
		}
		
		public Builder setPath(String path) {
			this.path = path;
			return this;
		}
		
		public Builder setFileName(String fileName) {
			this.fileName = fileName;
			return this;
		}
		
		public Builder setConnectTimeout(int connectTimeout) {
			this.connectTimeout = connectTimeout;
			return this;
		}
		
		public Builder setReadTimeout(int readTimeout) {
			this.readTimeout = readTimeout;
			return this;
		}
		
		public Builder setRedirectMode(int redirectMode) {
			this.redirectMode = redirectMode == MODE_ON ? MODE_ON : MODE_OFF;
			return this;
		}
		
		public Builder putHeader(String key, String value) {
			this.headers.put(key, value);
			return this;
		}
		
		public Builder putHeaders(Map<String, String> headers) {
			this.headers.putAll(headers);
			return this;
		}
		
		public Builder setProgressInterval(int progressInterval) {
			this.progressInterval = progressInterval;
			return this;
		}
		
		/**
		 *
		 * @param value  true:添加到队列后立即就开启；false：就仅仅添加到队列，并不会立即开启
		 */
		public Builder setAutoStart(boolean value) {
			this.autoStart = value;
			return this;
		}
		public DownloadTask build() {
			DownloadTask task = new DownloadTask(context);
			task.handlerClass = handlerClass;
			task.data = payload;
			task.callback = listener;
			task.tag = tag;
			task.priority = priority;
			// policyType, policyCount and policyEnabled land in the inherited mode, delay and
			// simple fields, and autoStart lands in sync, which run checks before finishing.
			task.mode = policyType;
			task.delay = policyCount;
			task.simple = policyEnabled;
			task.rangeMode = rangeMode;
			task.rangeStart = rangeStart;
			task.rangeStep = rangeStep;
			task.rangeEnd = rangeEnd;
			task.ranged = rangeEnabled;
			
			task.path = path;
			task.fileName = fileName;
			task.connectTimeout = connectTimeout;
			task.readTimeout = readTimeout;
			task.redirectMode = redirectMode;
			// The builder's map is handed over, not copied, so headers put on the builder after
			// build, or on a second task built from it, share the same map.
			task.headers = headers;
			task.progressInterval = progressInterval;
			task.sync = autoStart;
			
			return task;
		}
		
		/**
		 * 下载任务的构造和下载任务的触发
		 * @return DownloadTask
		 */
		public DownloadTask buildAndStart() {
			DownloadTask task = this.build();
			task.execute();
			
			return task;
		}
	}
}
