/*
 * Base for MainFuture handlers: onResult acts only on a MainEvent, first signalling start to the
 * event's future with its value, then calling the subclass's handle. Any other ValueResult is
 * ignored.
 */
package async.main;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.core.BaseHandler;

import result.ValueResult;

/**
 * Base handler for {@link MainFuture}.
 */

public abstract class MainHandler extends BaseHandler{
	
	public MainHandler(Context context){
		super(context);
	}

	@Override
	public void onResult(ValueResult valueResult) throws Exception {
		if(valueResult instanceof MainEvent){
			valueResult.getFuture().notifyStart(valueResult.getValue());
			handle((MainEvent)valueResult);
		}
	}
	
	public abstract void handle(MainEvent event)throws Exception;
}
