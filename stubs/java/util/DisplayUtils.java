// Stand-in for the drop-down filter menu library's display helper (util.DisplayUtils).
package util;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels for the current screen.
 */
public class DisplayUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
