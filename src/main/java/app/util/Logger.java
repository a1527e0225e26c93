package app.util;

import android.util.Log;

/**
 * Writes to the system log under one tag.
 */
public class Logger {
	private static final String TAG = "agm";

	public static void debug(String message) {
		Log.d(TAG, String.valueOf(message));
	}

	public static void e(String message) {
		Log.e(TAG, String.valueOf(message));
	}
}
