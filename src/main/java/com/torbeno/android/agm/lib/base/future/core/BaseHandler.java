package com.torbeno.android.agm.lib.base.future.core;

import android.content.Context;

import result.ErrorResult;
import result.ValueResult;

/**
 * Base of every task handler. A task creates its handler with the task's context, passes the
 * run's value to onResult, a thrown exception to onError, and calls onFinish last.
 */
public abstract class BaseHandler {
	protected Context context;

	public BaseHandler(Context context) {
		this.context = context;
	}

	public abstract void onResult(ValueResult valueResult) throws Exception;

	public abstract void onError(ErrorResult errorResult);

	public abstract void onFinish();
}
