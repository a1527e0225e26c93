/*
 * Exercises three parts of the download code. First, DownloadTask runs with a handler whose result
 * code comes from the payload. Second, DownloadDatabase stores and updates progress records.
 * Third, BufferedRandomAccessFile is read and written across its buffer boundaries. The task test
 * records callback names with Calls and compares whole sequences; the other two tests check stored
 * values directly.
 */
package app.buffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import testutil.Calls;

/** Download tasks, the progress store and the buffered file. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Dispatches the code given as the task's payload, with progress 40 for code 2. */
	public static class CodeHandler extends DefaultDownloadHandler {
		public CodeHandler(Context context) {
			super(context);
		}

		@Override
		public void dispatch(DefaultValueResult result) throws Exception {
			// The Integer payload becomes the dispatch code. The value is replaced with 40, so the
			// progress report for code 2 carries 40.
			result.setCode((Integer) result.getValue());
			result.setValue(40);
			super.dispatch(result);
		}
	}

	/**
	 * Only the payload, and so the code, changes per run. The handler, autoStart false and the
	 * Calls recorder stay fixed.
	 */
	private Calls run(int code, String last) throws Exception {
		Calls calls = new Calls();
		new DownloadTask.Builder(RuntimeEnvironment.getApplication()).setHandlerClass(CodeHandler.class)
				.setPayload(code).setAutoStart(false).setCallback(calls).buildAndStart();
		calls.awaitCall(last);
		// After the awaited call, the short sleep and the main-looper idle let any late callbacks
		// arrive. That way, the tests also see calls that should not have come.
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
		return calls;
	}

	@Test
	public void handlerCodesFinishReportProgressAndStop() throws Exception {
		// Code 1 ends in success with a null value rather than 40.
		assertEquals(Arrays.asList("prepare", "success:null"), run(1, "success:null").heard);
		// Without autoStart a progress report leaves the task open.
		assertEquals(Arrays.asList("prepare", "progress:40"), run(2, "progress:40").heard);
		// Once stopped, only onCancel gets through.
		Calls stopped = run(3, "cancel");
		assertEquals("cancel", stopped.heard.get(stopped.heard.size() - 1));
		assertFalse(stopped.has("success:null"));
	}

	@Test
	public void databaseSavesFindsCountsAndDeletes() {
		DownloadDatabase db = new DownloadDatabase(RuntimeEnvironment.getApplication());
		db.saveProgress("http://a/1", "/sd/1.apk", 100, 10);
		db.saveProgress("http://a/2", "/sd/2.apk", 200, 0);
		// A second save of the same url updates only the downloaded length.
		db.saveProgress("http://a/1", "/other", 999, 60);
		DownloadInfo info = db.findByUrl("http://a/1");
		assertEquals("/sd/1.apk", info.path);
		assertEquals(100, info.total);
		assertEquals(60, info.downloaded);
		assertEquals(2, db.count());
		db.deleteByUrl("http://a/1");
		assertNull(db.findByUrl("http://a/1"));
		assertEquals(1, db.count());
		db.deleteAll();
		assertEquals(0, db.count());
	}

	@Test
	public void bufferedFileWritesAcrossItsBufferAndReadsBack() throws IOException {
		File file = folder.newFile("data.bin");
		// With a buffer size of 16, these 40 bytes span two full buffers and a partial buffer of
		// 8.
		byte[] data = new byte[40];
		for (int i = 0; i < data.length; i++) {
			// i * 7 - 100 gives a distinct byte for each index; for example, i = 0 gives -100 and
			// i = 24 gives 68.
			data[i] = (byte) (i * 7 - 100);
		}
		byte[] back = new byte[40];
		try (BufferedRandomAccessFile out = new BufferedRandomAccessFile(file, "rw", 16)) {
			out.write(data);
			out.seek(0);
			out.readFully(back);
			assertArrayEquals(data, back);
			// Overwrite bytes 20..23, sync, and read on from there.
			out.seek(20);
			out.write(new byte[] { 1, 2, 3, 4 });
			out.sync();
			// read() returns an unsigned value, hence the mask. Writing bytes 20 to 23 leaves the
			// position at 24, so 68 is expected.
			assertEquals(data[24] & 0xFF, out.read());
			// Overwrite byte 30, sync, and read on with an array read.
			out.seek(30);
			out.write(5);
			out.sync();
			byte[] two = new byte[2];
			assertEquals(2, out.read(two));
			assertArrayEquals(new byte[] { data[31], data[32] }, two);
		}
		// Apply the same overwrites to the expected array. A file length of 40 then shows the
		// overwrites did not grow the file.
		System.arraycopy(new byte[] { 1, 2, 3, 4 }, 0, data, 20, 4);
		data[30] = 5;
		assertEquals(40, file.length());
		try (BufferedRandomAccessFile in = new BufferedRandomAccessFile(file.getPath(), "r", 16)) {
			in.readFully(back);
			assertArrayEquals(data, back);
			assertEquals(-1, in.read());
			in.write(1);
			// fail throws AssertionError, which the IOException catch does not take, so the test
			// fails if the write is accepted.
			fail("read-only file took a write");
		} catch (IOException expected) {
			assertFalse(expected.getMessage().isEmpty());
		}
	}
}
