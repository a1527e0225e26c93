/*
 * Turns a result's code into a call on its task: 1 finishes it, 2 reports the Integer value as
 * progress, and 3 cancels it, while any other code does nothing. Errors reach the task as a
 * failure.
 */
package app.buffer;

import android.content.Context;

import result.ErrorResult;

public class DefaultDownloadHandler extends DownloadHandler {
	
	public DefaultDownloadHandler(Context context) {
		super(context);
	}
	
	@Override
	public void dispatch(DefaultValueResult valueResult) throws Exception {
		switch (valueResult.getCode()) {
			case 1: {
				valueResult.getFuture().finish(null, false);
				break;
			}
			
			case 2: {
				// A value that is not an Integer throws ClassCastException here, which
				// DownloadTask.run routes to onError.
				int progress = (Integer) valueResult.getValue();
				valueResult.getFuture().notifyProgress(null, progress);
				break;
			}
			
			case 3: {
				valueResult.getFuture().cancel();
				break;
			}
		}
	}
	
	@Override
	public void onError(ErrorResult result) {
		result.getFuture().notifyFailure(null, result.getError());
	}
	
	@Override
	public void onFinish() {
		// NOOP
	}
}
