package async.main;

import android.content.Context;

import result.ErrorResult;

/**
 * Default {@link MainHandler}: passes the event value on as the future's result.
 */
public class DefaultMainHandler extends MainHandler{

	public DefaultMainHandler(Context context) {
		super(context);
	}

	@Override
	public void handle(final MainEvent event)throws Exception {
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
