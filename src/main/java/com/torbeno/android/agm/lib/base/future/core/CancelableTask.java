package com.torbeno.android.agm.lib.base.future.core;

import android.content.Context;
import app.util.Logger;

import java.util.UUID;

/**
 * A task that TaskManager runs once per execute(), and again when it finishes with retry under
 * its policy: simple waits delay ms each time; ranged waits rangeStart ms, growing by rangeStep
 * each time, and gives up past rangeEnd. Callback methods are delivered on the main thread.
 */
public abstract class CancelableTask implements Runnable {
	protected Context context;
	protected Class<? extends BaseHandler> handlerClass;
	protected Object data;
	protected FutureCallback callback;
	protected Object tag;
	protected int priority;
	/** true: the task is finished after its handler; false: the handler finishes it */
	protected boolean sync = true;
	protected volatile boolean cancelled;
	protected String id = UUID.randomUUID().toString();
	protected TaskManager manager = TaskManager.getInstance();
	protected boolean mainThread;

	protected int mode;
	protected int delay;
	protected boolean simple;

	protected int rangeMode;
	protected int rangeStart;
	protected int rangeEnd;
	protected int rangeStep;
	protected boolean ranged;

	/** 已重试次数 */
	private int retries;
	/** a retry is scheduled, so the current run's end does not end the task */
	private volatile boolean retrying;
	/** success or failure has been delivered in the current run */
	private volatile boolean notified;

	public CancelableTask(Context context) {
		this.context = context;
	}

	/**
	 * Registers and submits the task; a task whose id is still running is refused.
	 */
	public synchronized String execute() {
		if (manager.findRunning(id) != null) {
			Logger.e(toString() + "Can't exec future while it's running!");
			return id;
		}
		cancelled = false;
		retries = 0;
		if (callback != null && !(callback instanceof MainThreadCallback)) {
			callback = new MainThreadCallback(this, callback);
		}
		manager.register(this);
		manager.submit(this);
		return id;
	}

	/**
	 * Stops delivery and unregisters the task; the callback hears onCancel once.
	 */
	public void cancel() {
		if (cancelled) {
			return;
		}
		cancelled = true;
		manager.unregister(this);
		if (callback != null) {
			callback.onCancel(this);
		}
	}

	/** Called by TaskManager before each run. */
	void begin() {
		retrying = false;
		notified = false;
	}

	/**
	 * Ends the task, delivering value as the success unless the run already reported one; with
	 * retry the task runs again under its policy instead.
	 */
	public void finish(Object value, boolean retry) {
		if (retrying || cancelled || retry && scheduleRetry()) {
			return;
		}
		manager.unregister(this);
		if (!notified) {
			notifySuccess(value);
		}
	}

	/**
	 * Ends the task with the failure, delivering it unless the run already reported one; with
	 * retry the task runs again under its policy instead.
	 */
	public void finishWithError(Object value, Exception error, boolean retry) {
		if (retrying || cancelled || retry && scheduleRetry()) {
			return;
		}
		manager.unregister(this);
		if (!notified) {
			notifyFailure(value, error);
		}
	}

	private boolean scheduleRetry() {
		long wait;
		if (simple) {
			wait = delay;
		} else if (ranged) {
			wait = rangeStart + (long) retries * rangeStep;
			if (wait > rangeEnd) {
				return false;
			}
		} else {
			return false;
		}
		retries++;
		retrying = true;
		manager.submit(this, wait);
		return true;
	}

	public void notifyStart(Object value) {
		if (callback != null && !cancelled) {
			callback.onStart(this, value);
		}
	}

	public void notifyProgress(Object value, int progress) {
		if (callback != null && !cancelled) {
			callback.onProgress(this, value, progress);
		}
	}

	public void notifySuccess(Object value) {
		notified = true;
		if (callback != null && !cancelled) {
			callback.onSuccess(this, value);
		}
	}

	public void notifyFailure(Object value, Exception error) {
		notified = true;
		if (callback != null && !cancelled) {
			callback.onFailure(this, value, error);
		}
	}

	/**
	 * The class name of the handler that run() creates.
	 */
	public abstract String getHandlerClassName();
}
