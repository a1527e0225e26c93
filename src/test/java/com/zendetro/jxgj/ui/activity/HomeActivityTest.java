/*
 * Drives HomeActivity's bottom radio tabs against a StubServer that is started before each test
 * and stopped after it. open builds and sets up the activity, then settles so its requests answer.
 * shown finds the single visible fragment, and the tests check which fragment class each tab, the
 * index extra and the back key produce.
 */
package com.zendetro.jxgj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.zendetro.jxgj.JxTestSupport;
import com.zendetro.jxgj.R;
import com.zendetro.jxgj.ui.fragment.IndexHomeFragment;
import com.zendetro.jxgj.ui.fragment.IndexMiddleFragment;
import com.zendetro.jxgj.ui.fragment.IndexMineFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** Home tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = JxTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Lets requests still in flight answer before the server goes away.
        JxTestSupport.settle();
        server.stop();
    }

    private static HomeActivity open(Intent intent) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        JxTestSupport.settle();
        return home;
    }

    /** The one fragment on screen. */
    private static Class<?> shown(HomeActivity home) {
        Class<?> shown = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                // Fails if a second fragment is visible, so switching tabs must hide the previous
                // one. Returns null when no fragment is visible.
                assertNull(shown);
                shown = fragment.getClass();
            }
        }
        return shown;
    }

    @Test
    public void tabsSwitchFragments() {
        HomeActivity home = open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        assertEquals(IndexHomeFragment.class, shown(home));
        home.findViewById(R.id.rb_middle).performClick();
        // A full settle with real waits follows the first switch. The later switches only idle the
        // main looper and do not wait for network threads.
        JxTestSupport.settle();
        assertEquals(IndexMiddleFragment.class, shown(home));
        home.findViewById(R.id.rb_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(IndexMineFragment.class, shown(home));
        home.findViewById(R.id.rb_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(IndexHomeFragment.class, shown(home));
    }

    @Test
    public void indexExtraPicksMineTab() {
        // Index 2 is expected to open the mine tab, and both the shown fragment and the checked
        // state of rb_mine must follow it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("index", 2);
        HomeActivity home = open(intent);
        assertEquals(IndexMineFragment.class, shown(home));
        assertTrue(((RadioButton) home.findViewById(R.id.rb_mine)).isChecked());
    }

    @Test
    public void backOnceToastsBackTwiceWithinTwoSecondsFinishes() {
        HomeActivity home = open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed (returns true), only shows the toast and leaves the
        // activity open. The second press comes right after, well within two seconds, and finishes
        // it.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }
}
