/*
 * onResult is the single entry point. It takes the event's future and drives it from the answers
 * of hooks that a subclass supplies: cancel it, send or skip the start notice, and finish it for a
 * retry.
 */
package net.jalvovia;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.core.BaseHandler;
import com.torbeno.android.agm.lib.base.future.core.CancelableTask;

import result.ValueResult;

/**
 * Base handler for {@link HttpRequest}. The hooks are asked in order: onCancel (true cancels the
 * request), onStart (true means the hook reported the start itself), then handle, onRedirect (true
 * handles again) and onRetry (true runs the request again under its retry policy).
 */
public abstract class HttpHandler extends BaseHandler {

	public HttpHandler(Context context) {
		super(context);
	}

	/**
	 * An exception from any hook propagates out of onResult and skips every step after that hook.
	 */
	@Override
	public void onResult(ValueResult valueResult) throws Exception {
		// Values that are not an HttpEvent are ignored.
		if (valueResult instanceof HttpEvent) {
			HttpEvent event = (HttpEvent) valueResult;
			CancelableTask future = event.getFuture();
			if (onCancel(event)) {
				future.cancel();
				// A cancelled event returns here, so onStart, handle and the later hooks never run
				// for it.
				return;
			}
			if (!onStart(event)) {
				future.notifyStart(event.getValue());
			}
			handle(event);
			// onRedirect is asked after each handle call. A hook that keeps returning true keeps
			// this loop running, so the subclass must end it.
			while (onRedirect(event)) {
				handle(event);
			}
			if (onRetry(event)) {
				future.finish(null, true);
			}
		}
	}

	public abstract boolean onStart(HttpEvent event) throws Exception;

	public abstract boolean onRedirect(HttpEvent event) throws Exception;

	public abstract boolean onRetry(HttpEvent event) throws Exception;

	public abstract boolean onCancel(HttpEvent event) throws Exception;

	public abstract void handle(HttpEvent event) throws Exception;
}
