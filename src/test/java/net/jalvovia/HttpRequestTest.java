/*
 * Runs HttpRequest.Builder requests and records each hook in a shared Calls object in the order
 * they happen. With the default handler, the hooks come as prepare, then start, then success, with
 * start and success carrying the data given to setData. With a handler whose onCancel returns
 * true, the cancel hook fires and neither start nor success ever arrives.
 */
package net.jalvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import testutil.Calls;

/** HttpRequest runs its HttpHandler and its hooks. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
	private final Calls calls = new Calls();

	/**
	 * Returning true from onCancel is what makes the request cancel.
	 */
	public static class CancellingHandler extends DefaultHttpHandler {
		public CancellingHandler(Context context) {
			super(context);
		}

		@Override
		public boolean onCancel(HttpEvent event) {
			return true;
		}
	}

	@Test
	public void defaultHandlerDeliversData() throws Exception {
		new HttpRequest.Builder(RuntimeEnvironment.getApplication()).setUrl("http://127.0.0.1/")
				.setData("payload").setCallback(calls).buildAndExecute();
		calls.awaitCall("success:payload");
		// The whole call order is compared, so an extra hook or a change of order would fail.
		assertEquals(Arrays.asList("prepare", "start:payload", "success:payload"), calls.heard);
	}

	@Test
	public void onCancelHookCancelsTheRequest() throws Exception {
		new HttpRequest.Builder(RuntimeEnvironment.getApplication()).setHandlerClass(CancellingHandler.class)
				.setData("payload").setCallback(calls).buildAndExecute();
		calls.awaitCall("cancel");
		// The sleep and the looper idle give any late start or success a chance to arrive before
		// the test checks that none did.
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(calls.has("start:payload"));
		assertFalse(calls.has("success:payload"));
	}
}
