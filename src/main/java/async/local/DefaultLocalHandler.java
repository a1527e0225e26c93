package async.local;

import android.content.Context;

import result.ErrorResult;

/**
 * Default {@link LocalHandler}: passes the event value on as the future's result.
 */
public class DefaultLocalHandler extends LocalHandler{

	public DefaultLocalHandler(Context context) {
		super(context);
	}

	@Override
	public void handle(final LocalEvent event)throws Exception {
		// The event value becomes the future's success result unchanged.
		event.getFuture().notifySuccess(event.getValue());
	}

	@Override
	public void onError(ErrorResult errorResult) {
		// The caught exception becomes the failure reason; null is passed as the first argument.
		errorResult.getFuture().notifyFailure(null, errorResult.getError());
	}

	@Override
	public void onFinish() {		
	}
}
