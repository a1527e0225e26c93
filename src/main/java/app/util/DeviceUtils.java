package app.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen facts of the device.
 */
public class DeviceUtils {

	public static ScreenInfo getScreenInfo(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new ScreenInfo(metrics.widthPixels, metrics.heightPixels);
	}

	/** 屏幕宽高（像素） */
	public static class ScreenInfo {
		private final int width;
		private final int height;

		public ScreenInfo(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}
	}
}
