package com.torbeno.android.agm.lib.base.future.core;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Registers running tasks by id and runs them: on a small background pool, higher priority
 * first, or on the main looper when the task asks for the main thread.
 */
public class TaskManager {
	private static final TaskManager INSTANCE = new TaskManager();

	private final Map<String, CancelableTask> running = new ConcurrentHashMap<String, CancelableTask>();
	private final AtomicLong sequence = new AtomicLong();
	private final ThreadPoolExecutor pool = new ThreadPoolExecutor(2, 2, 30, TimeUnit.SECONDS,
			new PriorityBlockingQueue<Runnable>());

	public static TaskManager getInstance() {
		return INSTANCE;
	}

	public CancelableTask findRunning(String id) {
		return id == null ? null : running.get(id);
	}

	public void register(CancelableTask task) {
		running.put(task.id, task);
	}

	public void unregister(CancelableTask task) {
		running.remove(task.id);
	}

	public void submit(CancelableTask task) {
		Job job = new Job(task);
		if (task.mainThread) {
			new Handler(Looper.getMainLooper()).post(job);
		} else {
			pool.execute(job);
		}
	}

	/**
	 * Submits the task again after delay ms.
	 */
	void submit(final CancelableTask task, long delay) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!task.cancelled) {
					submit(task);
				}
			}
		}, delay);
	}

	private class Job implements Runnable, Comparable<Job> {
		private final CancelableTask task;
		private final long order = sequence.getAndIncrement();

		Job(CancelableTask task) {
			this.task = task;
		}

		@Override
		public void run() {
			// A task cancelled while it waited is not run.
			if (!task.cancelled) {
				task.begin();
				task.run();
			}
		}

		@Override
		public int compareTo(Job other) {
			// Higher priority first, then first come first served.
			if (task.priority != other.task.priority) {
				return task.priority > other.task.priority ? -1 : 1;
			}
			return order < other.order ? -1 : (order == other.order ? 0 : 1);
		}
	}
}
