/*
 * Drives the content states of the Pages.Host activity and of a fragment inside it. Loading, empty
 * and retry each show one view and hide the others, the waiting dialog spins only while shown, and
 * showFragment and goBack manage the content root. Each test gets a fresh host, because JUnit
 * creates a new test instance for every test method.
 */
package com.torbeno.android.agm.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.torbeno.android.agm.lib.ui.widget.progress.ComplexProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import resource.R;

/** Loading, empty and retry states, the waiting dialog, showFragment and goBack. */
@RunWith(RobolectricTestRunner.class)
public class ContentStatesTest {

    private final Pages.Host host = Robolectric.buildActivity(Pages.Host.class).setup().get();
    /**
     * A one-slot array, so the retry lambdas can count clicks.
     */
    private final int[] retries = new int[1];

    /** Exactly the given view of content root, progress, empty and retry is visible. */
    private static void assertOnly(View frame, int visibleId) {
        int[] ids = {R.id.base_id_content_root, R.id.base_id_content_progress,
                R.id.base_id_content_empty, R.id.base_id_content_retry};
        for (int id : ids) {
            // Only VISIBLE counts as shown, while GONE and INVISIBLE both count as hidden, so
            // exactly one of the four views must show.
            assertEquals(id == visibleId, frame.findViewById(id).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void eachStateShowsOneViewAndHidesAgain() {
        View frame = host.getWindow().getDecorView();
        ComplexProgress progress = frame.findViewById(R.id.base_id_content_progress);
        host.setRetryListener(() -> retries[0]++);

        // The progress spins only while visible, so hiding it also stops the animation.
        host.setLoadingVisible(true);
        assertOnly(frame, R.id.base_id_content_progress);
        assertTrue(progress.isSpinning());
        host.setLoadingVisible(false);
        assertOnly(frame, R.id.base_id_content_root);
        assertFalse(progress.isSpinning());

        host.setEmptyVisible(true);
        assertOnly(frame, R.id.base_id_content_empty);
        host.setEmptyVisible(false);
        assertOnly(frame, R.id.base_id_content_root);

        host.setRetryVisible(true);
        assertOnly(frame, R.id.base_id_content_retry);
        // The retry view passes its click to the listener set on the host.
        host.getRetryView().performClick();
        assertEquals(1, retries[0]);
        host.setRetryVisible(false);
        assertOnly(frame, R.id.base_id_content_root);
    }

    @Test
    public void fragmentRetryClickReachesItsListener() {
        host.showFragment(Pages.One.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment shown through the class-only overload sits in the host's content root, and
        // its own view carries a second set of the four state views.
        Pages.One one = (Pages.One) host.getSupportFragmentManager().findFragmentById(R.id.base_id_content_root);
        one.setRetryListener(() -> retries[0]++);

        one.setRetryVisible(true);
        assertOnly(one.getView(), R.id.base_id_content_retry);
        one.getRetryView().performClick();
        assertEquals(1, retries[0]);
        one.setRetryVisible(false);
        assertOnly(one.getView(), R.id.base_id_content_root);
    }

    @Test
    public void waitingDialogShowsAndHides() {
        host.setWaitingVisible(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ComplexProgress progress = dialog.findViewById(R.id.base_net_id_progress);
        assertTrue(progress.isSpinning());

        host.setWaitingVisible(false);
        assertFalse(dialog.isShowing());
        assertFalse(progress.isSpinning());

        // Showing again reuses the same dialog instead of building a new one.
        host.setWaitingVisible(true);
        assertTrue(dialog.isShowing());
        assertTrue(dialog == ShadowDialog.getLatestDialog());
    }

    @Test
    public void showFragmentFillsTheContentRootAndGoBackPopsIt() {
        host.showFragment(Pages.One.class, null, true);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = host.getSupportFragmentManager().findFragmentById(R.id.base_id_content_root);
        assertTrue(shown instanceof Pages.One);
        assertTrue(shown.getView().getParent() == host.findViewById(R.id.base_id_content_root));

        // The first goBack pops the fragment and leaves the activity open. The second has nothing
        // left to pop, so it finishes the activity.
        host.goBack(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.getSupportFragmentManager().findFragmentById(R.id.base_id_content_root));
        assertFalse(host.isFinishing());

        host.goBack(true);
        assertTrue(host.isFinishing());
    }
}
