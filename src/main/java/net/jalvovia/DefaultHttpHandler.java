/*
 * Fallback handler used by HttpRequest when no handler class is set. The start, redirect, retry
 * and cancel hooks all return false. handle reports the event's value as the success result,
 * onError reports the stored error as a failure with a null first argument, and onFinish does
 * nothing.
 */
package net.jalvovia;

import android.content.Context;

import result.ErrorResult;

public class DefaultHttpHandler extends HttpHandler{

	public DefaultHttpHandler(Context context) {
		super(context);
	}
	
	@Override
	public boolean onStart(final HttpEvent event) throws Exception {
		return false;
	}

	@Override
	public boolean onRedirect(HttpEvent event) throws Exception {
		return false;
	}

	@Override
	public boolean onRetry(HttpEvent event) throws Exception {
		return false;
	}

	@Override
	public boolean onCancel(HttpEvent event) throws Exception {
		return false;
	}

	@Override
	public void handle(final HttpEvent event)throws Exception {
		event.getFuture().notifySuccess(event.getValue());
	}
	
	@Override
	public void onError(ErrorResult errorResult) {
		errorResult.getFuture().notifyFailure(null, errorResult.getError());
	}

	@Override
	public void onFinish() {
		
	}
}
