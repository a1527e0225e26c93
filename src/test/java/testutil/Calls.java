/*
 * Tests hand a Calls to a task as its FutureCallback and then wait in awaitCall. Each pass of
 * await runs what the task has posted to the Robolectric main looper, so callbacks delivered there
 * are recorded before the condition is checked. Records and reads share the instance lock, and
 * offMain stays set once any callback runs off the main thread.
 */
package testutil;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torbeno.android.agm.lib.base.future.core.CancelableTask;
import com.torbeno.android.agm.lib.base.future.core.FutureCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Test helper: records a task's callback calls as short words and notes any call heard off the
 * main thread; await idles the paused main looper until a condition holds.
 */
public class Calls implements FutureCallback {
	public final List<String> heard = new ArrayList<String>();
	public volatile boolean offMain;

	private synchronized void add(String call) {
		// A thread with no looper gets null here, so it also counts as off main.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			offMain = true;
		}
		heard.add(call);
	}

	public synchronized boolean has(String call) {
		return heard.contains(call);
	}

	@Override
	public void onPrepare(CancelableTask task) {
		add("prepare");
	}

	@Override
	public void onStart(CancelableTask task, Object value) {
		add("start:" + value);
	}

	@Override
	public void onProgress(CancelableTask task, Object value, int progress) {
		add("progress:" + progress);
	}

	@Override
	public void onSuccess(CancelableTask task, Object value) {
		add("success:" + value);
	}

	@Override
	public void onFailure(CancelableTask task, Object value, Exception error) {
		// An exception without a message is recorded as "failure:null".
		add("failure:" + error.getMessage());
	}

	@Override
	public void onCancel(CancelableTask task) {
		add("cancel");
	}

	/** Idles the main looper, with short sleeps, until the condition holds (at most 5 s). */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// Checked after the condition, so a call recorded during the final idle still passes;
			// fail throws and ends the loop.
			if (System.currentTimeMillis() > end) {
				fail("condition not reached in 5 s");
			}
			Thread.sleep(10);
		}
	}

	public void awaitCall(String call) throws Exception {
		await(() -> has(call));
	}
}
