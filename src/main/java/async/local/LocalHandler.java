/*
 * Base for LocalFuture handlers: onResult acts only on a LocalEvent, first signalling start to the
 * event's future with its value, then calling the subclass's handle. Any other ValueResult is
 * ignored.
 */
package async.local;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.core.BaseHandler;

import result.ValueResult;

/**
 * Base handler for {@link LocalFuture}.
 */

public abstract class LocalHandler extends BaseHandler{
	public LocalHandler(Context context) {
		super(context);
	}

	@Override
	public void onResult(ValueResult valueResult) throws Exception{
		if(valueResult instanceof LocalEvent){
			valueResult.getFuture().notifyStart(valueResult.getValue());
			handle((LocalEvent)valueResult);
		}
	}
	
	public abstract void handle(LocalEvent event)throws Exception;
}
