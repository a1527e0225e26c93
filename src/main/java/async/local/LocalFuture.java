/*
 * Runs a LocalHandler against the future's data and reports the outcome. The Builder gathers
 * settings and copies them onto a new LocalFuture in build. run then picks or instantiates the
 * handler, tells the callback, wraps data in a LocalEvent and passes it to the handler's onResult.
 * A thrown exception goes to the handler's onError instead, and onFinish runs last either way.
 * When sync is set and the future was not cancelled, run itself calls finish or finishWithError;
 * otherwise run does not call them.
 */
package async.local;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.core.BaseHandler;
import com.torbeno.android.agm.lib.base.future.core.CancelableTask;
import com.torbeno.android.agm.lib.base.future.core.FutureCallback;

import result.ErrorResult;

public class LocalFuture extends CancelableTask{
	
	/**
	 * Created on the first run and reused by later runs of the same future.
	 */
	private LocalHandler handler;

	public LocalFuture(Context context) {
		super(context);
	}

	@Override
	public void run() {
		if(handler == null){
			if(handlerClass == null){
				handler = new DefaultLocalHandler(context);
			}
			else{
				// The handler class needs a public constructor taking a Context. A missing
				// constructor, a failing constructor or a class that is not a LocalHandler all
				// surface as a RuntimeException before the callback's onPrepare is called.
				try {
					handler = (LocalHandler) handlerClass.getConstructor(Context.class).newInstance(context);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}	
			}
		}
		if(callback != null){
			callback.onPrepare(this);
		}		
		try{
			LocalEvent event = new LocalEvent();
			event.setFuture(this);
			event.setValue(data);
			handler.onResult(event);
			// Only a synchronous, uncancelled run finishes here; with sync false, run never calls
			// finish.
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
			// Runs after success and failure alike, including after finish or finishWithError.
			handler.onFinish();
		}
	}
	
	
	@Override
	public String getHandlerClassName(){
		// Reports the default handler's name when none was set, matching the handler run falls
		// back to.
		if(handlerClass == null){
			return DefaultLocalHandler.class.getName();
		}
		return handlerClass.getName();
	}
	
	/**
	 * Defaults are priority 1 and sync true, with neither a range nor a simple delay.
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
		
		public Builder(Context context){
			this.context = context;
			this.priority = 1;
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
			// A range is kept only when start is at least 0, end is above 0 and mode is 0 to 3;
			// step is stored unchecked. For example, setRange(0, 10, 2) stores mode 0 and sets
			// ranged, while setRange(-1, 10, 2) leaves both ranged and simple false.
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
			// setSimple and setRangeWithStep each clear the other's flag, so whichever is called
			// last decides.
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
		
		public Builder setSync(boolean sync){
			this.sync = sync;
			return this;
		}
		
		public LocalFuture build(){
			LocalFuture future = new LocalFuture(context);
			future.handlerClass = handlerClass;
			future.data = data;
			future.callback = callback;
			future.tag = tag;
			future.priority = priority;
			future.mode = mode;
			future.delay = delay;
			future.simple = simple;
			future.rangeMode = rangeMode;
			future.rangeStart =rangeStart;
			future.rangeEnd = rangeEnd;
			future.rangeStep = rangeStep;
			future.ranged = ranged;
			future.sync = sync;
			return future;
		}
		
		public LocalFuture buildAndExecute(){
			LocalFuture future = build();
			future.execute();
			return future;
		}
	}
}
