/*
 * Describes an HTTP call (url, timeouts, headers, cookies and form parts) and runs it through an
 * HttpHandler. run itself never reads these request fields. It wraps data in an HttpEvent whose
 * future is this request, passes the event to the handler's onResult, routes exceptions to onError
 * and always calls onFinish last. The Builder gathers the same settings plus priority and
 * scheduling options and copies them onto a new request in build. When sync is set and the run was
 * not cancelled, run also calls finish or finishWithError.
 */
package net.jalvovia;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.core.BaseHandler;
import com.torbeno.android.agm.lib.base.future.core.CancelableTask;
import com.torbeno.android.agm.lib.base.future.core.FutureCallback;

import result.ErrorResult;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest extends CancelableTask{
	private String                    url;
	private int                       connectTimeout;
	private int                       readTimeout;
    /**
     * getHeaders returns this map itself, so callers change the request's own headers.
     */
    private HashMap<String, String>  headers = new HashMap<String, String>();
	/**
	 * setCookies replaces this map with the caller's map rather than a copy.
	 */
	private HashMap<String, String>  cookies = new HashMap<String, String>();
	/**
	 * Starts empty, so getParts returns null only if null is passed to setParts.
	 */
	private FormPart[]                parts = new FormPart[0];
	private HttpHandler               handler;
	
	public HttpRequest(Context context) {
		super(context);
		// Defaults match the builder's: 10000 for connect and 15000 for read.
		connectTimeout = 10000;
		readTimeout    = 15000;
	}
	
	public void putHeader(String name, String value){
		headers.put(name, value);
	}
	
	public String getHeader(String name){
		return headers.get(name);
	}
	
	public HashMap<String, String> getHeaders(){
		return headers;
	}
	
	/**
	 * Merges into the existing headers; a name already present takes the new value.
	 */
	public void putAllHeaders(Map<String, String> headers){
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
	
	public void setCookies(HashMap<String, String> cookies) {
		this.cookies = cookies;
	}
	
	public HashMap<String, String> getCookies() {
		return cookies;
	}
	
	/**
	 * Called with no arguments, this stores an empty array; a passed array is kept, not copied.
	 */
	public void setParts(FormPart...  parts) {
		this.parts = parts;
	}
	
	public FormPart[] getParts() {
		return parts;
	}
	
	@Override
	public void run() {
		if(handler == null){
			if(handlerClass == null){
				handler = new DefaultHttpHandler(context);
			}
			else{
				try {
					// The handler class must be an HttpHandler with a public Context constructor;
					// otherwise the failure surfaces as a RuntimeException before the callback's
					// onPrepare.
					handler = (HttpHandler) handlerClass.getConstructor(Context.class).newInstance(context);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}	
			}
		}
		if(callback != null){
			callback.onPrepare(this);
		}		
		try{			
			HttpEvent event = new HttpEvent();
			event.setFuture(this);
			event.setValue(data);
			handler.onResult(event);
			// With sync false, or after a cancel, run does not call finish.
			if(!cancelled && sync){
				 finish(null, false);
			}
		}
		catch(Exception e){			
			ErrorResult error = new ErrorResult();
			error.setFuture(this);
			error.setError(e);
			handler.onError(error);
			if(!cancelled && sync){
				finishWithError(null, e, false);
			}
		}
		finally{			
			// Called after success and failure alike.
			handler.onFinish();
		}
	}
	
	@Override
	public String getHandlerClassName(){
		if(handlerClass == null){
			return DefaultHttpHandler.class.getName();
		}
		return handlerClass.getName();
	}
	
	/**
	 * Defaults are priority 1, sync true, timeouts of 10000 and 15000, and empty headers, cookies
	 * and parts.
	 */
	public static class Builder{
		private Context context;
		private boolean sync;
		private int priority;
		private Class<? extends BaseHandler> handlerClass;
		private Object data;
		private FutureCallback callback;
		private Object tag;
		private boolean ranged;
		private int rangeStart;
		private int rangeEnd;
		private int rangeStep;
		private int rangeMode;
		private int mode;
		private int delay;
		private boolean simple;
		private String                      url;
		private int                         connectTimeout = 10000;
		private int                         readTimeout    = 15000;
	    private HashMap<String, String>     headers = new HashMap<String, String>();
		private HashMap<String, String>     cookies = new HashMap<String, String>();
		private FormPart[]                  parts = new FormPart[0];
		
		public Builder(Context context){
			this.context = context;
			this.priority = 1;
			this.sync = true;	
		}
	
		public Builder setHandlerClass(Class<? extends BaseHandler> handlerClass){
			this.handlerClass = handlerClass;
			return this;
		}
		
		public Builder setCookies(HashMap<String, String> cookies){
			this.cookies = cookies;
			return this;
		}
		
		public Builder putAllHeaders(Map<String, String>  headers){
			this.headers.putAll(headers);
			return this;
		}
		
		public Builder setData(Object data){
			this.data = data;
			return this;
		}
		
		public Builder setUrl(String url){
			this.url = url;
			return this;
		}
		
		public Builder putHeader(String key, String value){
			this.headers.put(key, value);
			return this;
		}
		
		public Builder setSync(boolean sync){
			this.sync = sync;
			return this;
		}
		
		public Builder setCallback(FutureCallback callback){
			this.callback = callback;
			return this;
		}
		
		public Builder setParts(FormPart... parts){
			this.parts = parts;
			return this;
		}
		
		public Builder setPriority(int priority){
			this.priority = priority;
			return this;
		}
		
		public Builder setRange(int start, int end, int step){
			setRangeWithStep(0, start, end, step);
			return this;
		}
		
		public Builder setRangeWithStep(int mode, int start, int end, int step){
			simple = false;
			// A range is accepted only for start at least 0, end above 0 and mode 0 to 3; step is
			// unchecked. setRange(0, 5, 1) keeps mode 0 and sets ranged, while setRange(2, 0, 1)
			// leaves both ranged and simple false.
			if(start >= 0 && end > 0 && (mode == 0 || mode == 1 || 
					                          mode == 2 || mode == 3)){
				this.rangeMode = mode;
				this.rangeStart = start;
				this.rangeEnd = end;
				this.rangeStep = step;
				this.ranged = true;
			}
			else{
				this.ranged = false;
			}
			return this;
		}
		
		public Builder setSimpleDelay(int delay){
			setSimple(0, delay);
			return this;
		}
		
		public Builder setSimple(int mode, int delay){
			ranged = false;
			// A negative delay or a mode outside 0 to 3 clears simple. ranged is cleared either
			// way, so simple and range settings replace each other.
			if(delay >= 0 && (mode == 0 || mode == 1 || 
					                          mode == 2 || mode == 3)){
				this.mode = mode;
				this.delay = delay;
				this.simple = true;
			}
			else{
				this.simple = false;
			}
			return this;			
		}
		
		public Builder setTag(Object tag){
			this.tag = tag;
			return this;
		}
		
		public Builder setConnectTimeout(int connectTimeout){
			 this.connectTimeout = connectTimeout;
			 return this;
		}
		
		public Builder setReadTimeout(int readTimeout){
			 this.readTimeout = readTimeout;
			 return this;
		}
		
		public HttpRequest build(){
			HttpRequest request = new HttpRequest(context);
			request.handlerClass = handlerClass;
			request.data = data;
			request.callback = callback;
			request.tag = tag;
			request.priority = priority;
			request.mode = mode;
			request.delay = delay;
			request.simple = simple;
			request.rangeMode = rangeMode;
			request.rangeStart =rangeStart;
			request.rangeEnd = rangeEnd;
			request.rangeStep = rangeStep;
			request.ranged = ranged;
			request.url = url;
			request.connectTimeout = connectTimeout;
			request.readTimeout = readTimeout;
			// Cookies, parts and headers are handed over by reference. Every request built by one
			// builder shares them with the builder and with each other, and later putHeader calls
			// on the builder show up in those requests.
			request.cookies = cookies;
			request.parts = parts;
			request.headers = this.headers;
			request.sync = sync;
			return request;
		}
		
		public HttpRequest buildAndExecute(){
			HttpRequest request=	build();
			// The request is returned whatever execute does.
			request.execute();
			return request;
		}
	}
}
