package com.torbeno.android.agm.lib.base.future.core;

/**
 * Hears a task's life cycle. Every method is called on the main thread.
 */
public interface FutureCallback {

	/** The task is about to run its handler. */
	void onPrepare(CancelableTask task);

	/** The handler has started with the task's data. */
	void onStart(CancelableTask task, Object value);

	void onProgress(CancelableTask task, Object value, int progress);

	void onSuccess(CancelableTask task, Object value);

	void onFailure(CancelableTask task, Object value, Exception error);

	void onCancel(CancelableTask task);
}
