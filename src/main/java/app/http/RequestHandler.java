package app.http;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.core.BaseHandler;
import com.torbeno.android.agm.lib.base.future.core.CancelableTask;

import result.ValueResult;

/**
 * Base handler for {@link HttpTask}. Before execute it asks shouldCancel; after it, shouldRedirect
 * (true executes again, at the location the handler has set), shouldRetry (true runs the task again
 * under its retry policy) and otherwise shouldNotify (true delivers the request's value as the
 * success).
 */
public abstract class RequestHandler extends BaseHandler {

	public RequestHandler(Context context) {
		super(context);
	}

	@Override
	public void onResult(ValueResult valueResult) throws Exception {
		// Values that are not a UrlConnectionRequest are ignored.
		if (valueResult instanceof UrlConnectionRequest) {
			UrlConnectionRequest request = (UrlConnectionRequest) valueResult;
			CancelableTask task = request.getFuture();
			if (shouldCancel(request)) {
				task.cancel();
				return;
			}
			task.notifyStart(request.getValue());
			execute(request);
			while (shouldRedirect(request)) {
				execute(request);
			}
			if (shouldRetry(request)) {
				task.finish(null, true);
			} else if (shouldNotify(request)) {
				task.notifySuccess(request.getValue());
			}
		}
	}

	public abstract boolean shouldCancel(UrlConnectionRequest request) throws Exception;

	public abstract boolean shouldRetry(UrlConnectionRequest request) throws Exception;

	public abstract boolean shouldRedirect(UrlConnectionRequest request) throws Exception;

	public abstract boolean shouldNotify(UrlConnectionRequest request) throws Exception;

	public abstract void execute(UrlConnectionRequest request) throws Exception;
}
