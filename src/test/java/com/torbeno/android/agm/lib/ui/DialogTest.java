/*
 * Shows a small BaseDialog2 subclass over a live host activity and checks its window width, title
 * and HTML content. It also checks how the double button bar, single button, progress and retry
 * views take each other's place. Every click appends one letter, so the final string shows both
 * that each listener fired and the order they fired in.
 */
package com.torbeno.android.agm.lib.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbeno.android.agm.lib.ui.base.BaseDialog2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import resource.R;

/** A BaseDialog2 subclass shows its title, buttons, progress and retry at 90% width. */
@RunWith(RobolectricTestRunner.class)
public class DialogTest {

    public static class Notice extends BaseDialog2 {
        public Notice(Context context) { super(context); }
        /**
         * The title and content are already in place by the time show() returns.
         */
        @Override protected void initViews() {
            showTitle("Notice");
            // The markup is rendered as styling, so the view's plain text is just "body".
            addHtmlContent("<b>body</b>");
        }
        @Override protected void initListeners() { }
    }

    @Test
    public void dialogShowsItsPartsAndReportsClicks() {
        Activity activity = Robolectric.buildActivity(Pages.Host.class).setup().get();
        final StringBuilder clicks = new StringBuilder();
        Notice dialog = new Notice(activity);
        dialog.show();
        View frame = dialog.getWindow().getDecorView();

        // The width is 90% of the screen width, truncated to an int: a 320 px wide screen would
        // give 288.
        assertEquals((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.9),
                dialog.getWindow().getAttributes().width);
        assertEquals("Notice", ((TextView) frame.findViewById(R.id.dialog_top_id_title)).getText().toString());
        ViewGroup content = frame.findViewById(R.id.dialog_base_id_root);
        assertEquals("body", ((TextView) content.getChildAt(0)).getText().toString());

        dialog.showDoubleButtons("No", "Yes");
        dialog.setDoubleButtonListeners(() -> clicks.append("L"), () -> clicks.append("R"));
        frame.findViewById(R.id.dialog_double_bottom_id_left).performClick();
        frame.findViewById(R.id.dialog_double_bottom_id_right).performClick();

        dialog.showSingleButton("OK");
        dialog.setSingleButtonListener(() -> clicks.append("M"));
        // The double buttons share this parent bar, and showing a single button sets the whole bar
        // GONE.
        View doubleBar = (View) frame.findViewById(R.id.dialog_double_bottom_id_left).getParent();
        assertEquals(View.GONE, doubleBar.getVisibility());
        frame.findViewById(R.id.dialog_single_bottom_id_middle).performClick();

        dialog.showProgress(true);
        assertEquals(View.VISIBLE, frame.findViewById(R.id.base_net_id_progress).getVisibility());
        // Progress takes the content's place, and retry in turn replaces progress. Turning retry
        // off brings the content back and hides retry.
        assertEquals(View.GONE, content.getVisibility());
        dialog.showRetry(true);
        assertEquals(View.GONE, frame.findViewById(R.id.base_net_id_progress).getVisibility());
        dialog.setRetryListener(() -> clicks.append("T"));
        frame.findViewById(R.id.base_net_id_retry).performClick();
        dialog.showRetry(false);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, frame.findViewById(R.id.base_net_id_retry).getVisibility());

        assertEquals("LRMT", clicks.toString());
    }
}
