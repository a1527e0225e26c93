/*
 * Handler that never retries, redirects, cancels or notifies, and reports the request's value as
 * the task's success. Errors are passed on as failures with no first argument. Nothing is done on
 * finish.
 */
package app.http;

import android.content.Context;

import result.ErrorResult;

public class DefaultRequestHandler extends RequestHandler {
	
	public DefaultRequestHandler(Context context) {
		super(context);
	}

	@Override
	public boolean shouldRetry(UrlConnectionRequest request) throws Exception {
		return false;
	}

	@Override
	public boolean shouldRedirect(UrlConnectionRequest request) throws Exception {
		return false;
	}

	@Override
	public boolean shouldCancel(UrlConnectionRequest request) throws Exception {
		return false;
	}

	@Override
	public boolean shouldNotify(UrlConnectionRequest request) throws Exception {
		return false;
	}

	/**
	 * The value is whatever HttpTask.run placed on the request, which is the task's body.
	 */
	@Override
	public void execute(UrlConnectionRequest request) throws Exception {
		request.getFuture().notifySuccess(request.getValue());
	}

	@Override
	public void onError(ErrorResult errorResult) {
		errorResult.getFuture().notifyFailure(null, errorResult.getError());
	}

	@Override
	public void onFinish() {
	}
}
