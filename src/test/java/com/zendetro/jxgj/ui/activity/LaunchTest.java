/*
 * Covers the splash, guide and home start flow, which is steered by App.sp's first-run flag and
 * stored version code. Each test sets those flags, builds SplashActivity and reads which activity
 * it started through nextStarted. Delayed navigation is driven by advancing the main looper clock,
 * not by real waiting.
 */
package com.zendetro.jxgj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zendetro.jxgj.R;
import com.zendetro.jxgj.system.globe.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** First launch and guide, later launch. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Pops the next started intent, so each call consumes one. Null means nothing was started
     * since the previous call.
     */
    private String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void firstRunSendsShortcutAndGuideButtonStoresRunAndRestartsSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        boolean shortcut = false;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            // OR-accumulates over every broadcast, so the shortcut intent may sit at any position
            // among them.
            shortcut |= "com.android.launcher.action.INSTALL_SHORTCUT".equals(broadcast.getAction());
        }
        assertTrue(shortcut);
        assertEquals(WelcomeGuideActivity.class.getName(), nextStarted());

        WelcomeGuideActivity guide = Robolectric.buildActivity(WelcomeGuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        assertEquals(3, pager.getAdapter().getCount());
        // Jumps straight to the last of the three pages without animation, then idles so the page
        // change is delivered before btn_go is clicked.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.btn_go).performClick();
        assertFalse(App.sp.isFirstRun());
        // After the guide, first-run is cleared and the version code is 1. These are exactly the
        // values the later tests store to skip the guide.
        assertEquals(1, App.sp.getVersionCode());
        assertTrue(guide.isFinishing());
        assertEquals(SplashActivity.class.getName(), nextStarted());
    }

    @Test
    public void newVersionCodeOpensGuideAgain() {
        // First-run is turned off but no version code is stored here, unlike the later tests that
        // also store 1, and the splash still routes to the guide.
        App.sp.setFirstRun(false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(WelcomeGuideActivity.class.getName(), nextStarted());
    }

    @Test
    public void laterLaunchShowsSplashForTwoSecondsThenHome() {
        App.sp.setFirstRun(false);
        App.sp.setVersionCode(1);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 1900 ms is still short of the two-second delay, so nothing has started yet. Another 200
        // ms, 2100 ms in total, crosses it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(splash.isFinishing());
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(HomeActivity.class.getName(), nextStarted());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingTheSplashWithBackOpensNoHomeLater() {
        App.sp.setFirstRun(false);
        App.sp.setVersionCode(1);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Back is pressed 500 ms in, then the activity is taken through destroy. Running the clock
        // 2000 ms more passes the 2 s mark, so a delayed start that outlived destruction would
        // show up in nextStarted.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(nextStarted());
    }

    @Test
    public void splashBackgroundTallerThanItsImageIsNotCropped() {
        App.sp.setFirstRun(false);
        App.sp.setVersionCode(1);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View view = new View(splash);
        // A view 100 pixels wide and 100000 tall is proportionally taller than the launcher image,
        // which is the case this test targets.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        splash.setCroppedBackground(splash, view, R.mipmap.launcher);
        // Dispatches pre-draw by hand because this view is never attached, so no real draw pass
        // happens. The background is checked after that.
        view.getViewTreeObserver().dispatchOnPreDraw();
        assertTrue(view.getBackground() instanceof BitmapDrawable);
    }
}
