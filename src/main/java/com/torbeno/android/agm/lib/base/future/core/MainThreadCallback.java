package com.torbeno.android.agm.lib.base.future.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands each call on to the caller's callback on the main thread, in order. Once the task is
 * cancelled only onCancel still gets through.
 */
class MainThreadCallback implements FutureCallback {
	private final CancelableTask task;
	private final FutureCallback callback;

	MainThreadCallback(CancelableTask task, FutureCallback callback) {
		this.task = task;
		this.callback = callback;
	}

	private void deliver(final boolean always, final Runnable call) {
		Runnable guarded = new Runnable() {
			@Override
			public void run() {
				if (always || !task.cancelled) {
					call.run();
				}
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			guarded.run();
		} else {
			new Handler(Looper.getMainLooper()).post(guarded);
		}
	}

	@Override
	public void onPrepare(final CancelableTask task) {
		deliver(false, new Runnable() {
			@Override
			public void run() {
				callback.onPrepare(task);
			}
		});
	}

	@Override
	public void onStart(final CancelableTask task, final Object value) {
		deliver(false, new Runnable() {
			@Override
			public void run() {
				callback.onStart(task, value);
			}
		});
	}

	@Override
	public void onProgress(final CancelableTask task, final Object value, final int progress) {
		deliver(false, new Runnable() {
			@Override
			public void run() {
				callback.onProgress(task, value, progress);
			}
		});
	}

	@Override
	public void onSuccess(final CancelableTask task, final Object value) {
		deliver(false, new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(task, value);
			}
		});
	}

	@Override
	public void onFailure(final CancelableTask task, final Object value, final Exception error) {
		deliver(false, new Runnable() {
			@Override
			public void run() {
				callback.onFailure(task, value, error);
			}
		});
	}

	@Override
	public void onCancel(final CancelableTask task) {
		deliver(true, new Runnable() {
			@Override
			public void run() {
				callback.onCancel(task);
			}
		});
	}
}
