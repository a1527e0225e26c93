package app.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen facts of the device.
 */
public class DeviceUtils {

	public static ScreenInfo getScreenInfo(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new ScreenInfo(metrics.widthPixels);
	}

	/** 屏幕宽度（像素） */
	public static class ScreenInfo {
		private final int width;

		public ScreenInfo(int width) {
			this.width = width;
		}

		public int getWidth() {
			return width;
		}
	}
}
