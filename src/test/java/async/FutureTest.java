/*
 * Runs LocalFuture and MainFuture with small handler classes and checks the callback order, the
 * threads each side runs on, cancellation and the two retry schedules. The futures build their
 * handlers from a class, so handlers and tests share state only through the static fields, which
 * reset clears before each test. Local handlers run on a worker thread while callbacks land on the
 * paused main looper. The tests therefore wait on Calls or latches for the worker, then advance
 * the main looper, whose clock also times the retries.
 */
package async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import async.local.DefaultLocalHandler;
import async.local.LocalEvent;
import async.local.LocalFuture;
import async.main.DefaultMainHandler;
import async.main.MainEvent;
import async.main.MainFuture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import testutil.Calls;

/** Local and main futures. */
@RunWith(RobolectricTestRunner.class)
public class FutureTest {
	/**
	 * Null until a handler runs, then whether that handler ran off the main looper. It is volatile
	 * because the worker thread writes it and the test thread reads it.
	 */
	static volatile Boolean offMain;
	/**
	 * runs counts calls to handle, and ended counts handle bodies that reached their last line, so
	 * a test can wait until a run has fully finished.
	 */
	static final AtomicInteger runs = new AtomicInteger();
	static final AtomicInteger ended = new AtomicInteger();
	/**
	 * cancelStopsDelivery sets both latches fresh before use. started tells the test the handler
	 * is inside handle, and release lets the handler continue.
	 */
	static CountDownLatch started;
	static CountDownLatch release;

	private final Context context = RuntimeEnvironment.getApplication();
	private final Calls calls = new Calls();

	/**
	 * Static state outlives each test instance, so it is cleared here every time.
	 */
	@Before
	public void reset() {
		offMain = null;
		runs.set(0);
		ended.set(0);
	}

	public static class EchoHandler extends DefaultLocalHandler {
		public EchoHandler(Context context) {
			super(context);
		}

		@Override
		public void handle(LocalEvent event) throws Exception {
			// The thread is recorded first, so it is known even when the handler throws.
			offMain = Looper.myLooper() != Looper.getMainLooper();
			// The exception's message reaches the callback, giving "failure:boom".
			if ("boom".equals(event.getValue())) {
				throw new IllegalStateException("boom");
			}
			event.getFuture().notifySuccess("echo " + event.getValue());
		}
	}

	/** Asks for a retry on its first run (simple) or on every run (ranged, failing). */
	public static class RetryHandler extends DefaultLocalHandler {
		public RetryHandler(Context context) {
			super(context);
		}

		@Override
		public void handle(LocalEvent event) throws Exception {
			// For "simple", the first run gives no result and asks for a retry, and later runs
			// give "run N" without a retry. For "ranged", every run fails with "run N" and asks
			// for a retry.
			int run = runs.incrementAndGet();
			if ("simple".equals(event.getValue())) {
				event.getFuture().finish(run == 1 ? null : "run " + run, run == 1);
			} else {
				event.getFuture().finishWithError(null, new Exception("run " + run), true);
			}
			// Counted after finishing, so the test knows the retry has been requested before it
			// moves the main clock.
			ended.incrementAndGet();
		}
	}

	public static class BlockingHandler extends DefaultLocalHandler {
		public BlockingHandler(Context context) {
			super(context);
		}

		@Override
		public void handle(LocalEvent event) throws Exception {
			started.countDown();
			// The wait is bounded so a failing test cannot hang the run.
			release.await(5, TimeUnit.SECONDS);
			// The default handling would report "success:x"; cancelStopsDelivery checks that this
			// never arrives once the future is cancelled.
			super.handle(event);
			ended.incrementAndGet();
		}
	}

	public static class MainProbe extends DefaultMainHandler {
		public MainProbe(Context context) {
			super(context);
		}

		@Override
		public void handle(MainEvent event) throws Exception {
			offMain = Looper.myLooper() != Looper.getMainLooper();
			runs.incrementAndGet();
			super.handle(event);
		}
	}

	@Test
	public void localFutureRunsOffMainAndReportsOnMain() throws Exception {
		new LocalFuture.Builder(context).setHandlerClass(EchoHandler.class).setData("hi")
				.setCallback(calls).buildAndExecute();
		calls.awaitCall("success:echo hi");
		assertEquals(Arrays.asList("prepare", "start:hi", "success:echo hi"), calls.heard);
		assertTrue(offMain);
		assertFalse(calls.offMain);
	}

	@Test
	public void localFutureReportsHandlerFailure() throws Exception {
		new LocalFuture.Builder(context).setHandlerClass(EchoHandler.class).setData("boom")
				.setCallback(calls).buildAndExecute();
		calls.awaitCall("failure:boom");
		assertEquals(Arrays.asList("prepare", "start:boom", "failure:boom"), calls.heard);
	}

	@Test
	public void mainFutureRunsOnMainThreadOnly() throws Exception {
		// Refused on a background thread: nothing runs.
		final MainFuture refused = new MainFuture.Builder(context).setHandlerClass(MainProbe.class)
				.setCallback(calls).build();
		// execute is called from a background thread.
		Thread worker = new Thread(refused::execute);
		worker.start();
		worker.join();
		// Idling flushes anything that might have been posted, so the zero counts also show that
		// nothing was queued.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, runs.get());
		assertTrue(calls.heard.isEmpty());

		// A phone names its main thread "main".
		String name = Thread.currentThread().getName();
		Thread.currentThread().setName("main");
		try {
			new MainFuture.Builder(context).setHandlerClass(MainProbe.class).setData("m")
					.setCallback(calls).buildAndExecute();
		} finally {
			// The name is restored in finally so later tests see the thread's real name.
			Thread.currentThread().setName(name);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, runs.get());
		// handle ran on the main looper, because idle() ran it there.
		assertFalse(offMain);
		assertEquals(Arrays.asList("prepare", "start:m", "success:m"), calls.heard);
	}

	@Test
	public void cancelStopsDelivery() throws Exception {
		started = new CountDownLatch(1);
		release = new CountDownLatch(1);
		LocalFuture future = new LocalFuture.Builder(context).setHandlerClass(BlockingHandler.class)
				.setData("x").setCallback(calls).buildAndExecute();
		// The handler is now blocked inside handle, so cancel lands mid-run.
		assertTrue(started.await(5, TimeUnit.SECONDS));
		future.cancel();
		release.countDown();
		Calls.await(() -> ended.get() == 1);
		// This gives any post from the finishing worker time to reach the main queue before idle
		// drains it.
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(calls.has("cancel"));
		assertFalse(calls.has("success:x"));
	}

	@Test
	public void simpleRetryRunsAgainAfterItsDelay() throws Exception {
		new LocalFuture.Builder(context).setHandlerClass(RetryHandler.class).setData("simple")
				.setSync(false).setSimpleDelay(300).setCallback(calls).buildAndExecute();
		Calls.await(() -> ended.get() == 1);
		// At 299 ms the retry is not yet due. The sleep gives a retry that fired too early time to
		// show up in runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
		Thread.sleep(100);
		assertEquals(1, runs.get());
		// The last millisecond reaches 300 ms and releases the retry.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		calls.awaitCall("success:run 2");
		// Each attempt reports prepare and start again, and only the last attempt reports its
		// result.
		assertEquals(Arrays.asList("prepare", "start:simple", "prepare", "start:simple", "success:run 2"), calls.heard);
	}

	@Test
	public void rangedRetryGivesUpPastItsEnd() throws Exception {
		// Waits 100 then 200 ms; a third wait of 300 ms would pass the end of 250.
		new LocalFuture.Builder(context).setHandlerClass(RetryHandler.class).setData("ranged")
				.setSync(false).setRange(100, 250, 100).setCallback(calls).buildAndExecute();
		// Each wait lets the worker finish before the clock moves, so every delay counts from a
		// completed run.
		Calls.await(() -> ended.get() == 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Calls.await(() -> ended.get() == 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		calls.awaitCall("failure:run 3");
		// Five more seconds and a final idle show that no fourth run follows the failure.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, runs.get());
		assertEquals(Arrays.asList("prepare", "start:ranged", "prepare", "start:ranged", "prepare", "start:ranged",
				"failure:run 3"), calls.heard);
	}
}
