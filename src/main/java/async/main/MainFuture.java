/*
 * Runs a handler on the future's data the same way the local future does, but execute admits a run
 * only on the thread named "main" and only when the manager has no running future with this id. A
 * refused call logs an error and returns the id without registering or submitting, so the returned
 * id does not show whether the future was queued. The Builder carries only handler class, data,
 * callback, tag and sync.
 */
package async.main;

import android.content.Context;

import app.util.Logger;

import com.torbeno.android.agm.lib.base.future.core.BaseHandler;
import com.torbeno.android.agm.lib.base.future.core.CancelableTask;
import com.torbeno.android.agm.lib.base.future.core.FutureCallback;

import result.ErrorResult;

/**
 * 
 * Future that can only be executed from the main thread.
 */
public class MainFuture extends CancelableTask{

	private MainHandler handler;

	public MainFuture(Context context) {
		super(context);
	}
	
	/**
	 * Synchronized, so two execute calls on the same future cannot interleave the running check
	 * and the registration.
	 */
	@Override
	public synchronized String execute() {
		if (manager.findRunning(this.id) != null) {
			Logger.e(toString()+"Can't exec future while it's running!");
			return this.id;
		}
		// The thread is identified only by its name, so any thread named "main" passes this check.
		mainThread = Thread.currentThread().getName().equals("main");
		if (!mainThread) {
			Logger.e(toString()+"Can't exec main future in non main thread!");
			return this.id;
		}
		// Registration comes before submit, and both happen only after both checks pass.
		manager.register(this);
		manager.submit(this);
		return this.id;
	}

	@Override
	public void run() {
		if(handler == null){
			if(handlerClass == null){
				handler = new DefaultMainHandler(context);
			}
			else{
				try {
					// The handler class needs a public Context constructor; any reflection or cast
					// failure becomes a RuntimeException before onPrepare.
					handler = (MainHandler) handlerClass.getConstructor(Context
							.class).newInstance(context);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}	
			}
		}
		if(callback != null){
			callback.onPrepare(this);
		}		
		try{
			MainEvent event = new MainEvent();
			event.setFuture(this);
			event.setValue(data);
			handler.onResult(event);
			// finish runs here only for a synchronous, uncancelled future.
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
			handler.onFinish();
		}
	}
	
	
	@Override
	public String getHandlerClassName(){
		if(handlerClass == null){
			return DefaultMainHandler.class.getName();
		}
		return handlerClass.getName();
	}
	
	public static class Builder{
		private Context context;
		private boolean sync;
		private Class<? extends BaseHandler> handlerClass;
		private Object data;
		private FutureCallback callback;
		private Object tag;
		
		/**
		 * Defaults sync to true; the other fields stay null until set.
		 */
		public Builder(Context context){
			this.context = context;
			this.sync = true;	
		}
	
		public Builder setHandlerClass(Class<? extends BaseHandler> handlerClass){
			this.handlerClass = handlerClass;
			return this;
		}
		
		public Builder setData(Object data){
			this.data = data;
			return this;
		}
		
		public Builder setCallback(FutureCallback callback){
			this.callback = callback;
			return this;
		}
		
		public Builder setTag(Object tag){
			this.tag = tag;
			return this;
		}
		
		public Builder setSync(boolean sync){
			this.sync = sync;
			return this;
		}
		
		public MainFuture build(){
			MainFuture future = new MainFuture(context);
			future.handlerClass = handlerClass;
			future.data = data;
			future.callback = callback;
			future.tag = tag;
			future.sync = sync;
			return future;
		}
		
		public MainFuture buildAndExecute(){
			MainFuture future = build();
			future.execute();
			return future;
		}
	}
}
