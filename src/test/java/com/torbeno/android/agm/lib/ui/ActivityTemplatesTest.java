/*
 * Opens each activity template through a small subclass and checks its frame. The checks cover the
 * subclass body under the content root, a custom top that pads the content, tab and nav switching
 * of fragments, and drawer locking. open drives the full Robolectric lifecycle and then drains the
 * main looper, because fragment transactions and tab switches are posted rather than run at once.
 * Fragments of tabbed templates are looked up by a tag made of the page class name followed by the
 * tab index.
 */
package com.torbeno.android.agm.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.torbeno.android.agm.lib.ui.base.BaseUIActivity;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import resource.R;

/** Each activity template opens with its frame; tops, tabs and drawers work for a subclass. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTemplatesTest {

    /**
     * Builds a labelled TextView; the label is what the assertions read back.
     */
    static TextView text(Context context, String s) {
        TextView t = new TextView(context);
        t.setText(s);
        return t;
    }

    static <T extends BaseUIActivity> T open(Class<T> cls) {
        // setup() runs create, start, resume and visible, so every template hook has run before
        // the test sees the activity.
        T a = Robolectric.buildActivity(cls).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** The subclass body lands in the template's content root. */
    static void assertBody(BaseUIActivity a) {
        // A template's setContentView places the view inside this root rather than replacing the
        // window content, so the body is the root's first child.
        ViewGroup root = a.findViewById(R.id.base_id_content_root);
        assertEquals("body", ((TextView) root.getChildAt(0)).getText().toString());
    }

    /**
     * Each template needs only its abstract hooks filled in, and the plain templates are checked
     * on their body alone.
     */
    public static class Full extends BaseFullActivity {
        @Override protected void initViews() { setContentView(text(this, "body")); }
        @Override protected void initListeners() { }
    }
    public static class CustomFull extends BaseCustomFullActivity {
        @Override protected void initViews() { setContentView(text(this, "body")); }
        @Override protected void initListeners() { }
    }
    public static class MyUse extends BaseMyUseActivity {
        @Override protected void initViews() { setContentView(text(this, "body")); }
        @Override protected void initListeners() { }
    }
    public static class SystemBars extends BaseSystemActivity {
        @Override protected void notifyRetry() { }
        @Override protected void initViews() { setContentView(text(this, "body")); }
        @Override protected void initListeners() { }
    }

    @Test
    public void plainTemplatesOpenWithTheirFrame() {
        assertBody(open(Full.class));
        assertBody(open(CustomFull.class));
        assertBody(open(MyUse.class));
        assertBody(open(SystemBars.class));
    }

    public static class Top extends BaseCustomTopActivity {
        @Override protected void notifyRetry() { }
        /**
         * initContent runs during setup, so the top is in place and measured by the time open
         * returns.
         */
        @Override protected void initContent() { setCustomTop(text(this, "top")); }
        @Override protected void initViews() { setContentView(text(this, "body")); }
        @Override protected void initListeners() { }
    }

    @Test
    public void customTopIsAddedAndPadsTheContent() {
        Top a = open(Top.class);
        assertBody(a);
        ViewGroup appbar = a.findViewById(R.id.base_id_appbar_root);
        View top = appbar.getChildAt(0);
        assertEquals("top", ((TextView) top).getText().toString());
        // A zero height would let the padding check below pass trivially.
        assertTrue(top.getMeasuredHeight() > 0);
        // The container is padded by exactly the top's height, so the top does not cover the
        // content.
        assertEquals(top.getMeasuredHeight(), a.findViewById(R.id.base_id_container).getPaddingTop());
    }

    public static class CustomNav extends BaseCustomNavActivity {
        View tab1;
        @Override protected void notifyRetry() { }
        /**
         * The nav layout is handed over whole, and each tab view is then tied to a page in order,
         * giving tab indexes 0 and 1.
         */
        @Override protected void initNavTabs() {
            LinearLayout nav = new LinearLayout(this);
            View tab0 = text(this, "tab0");
            tab1 = text(this, "tab1");
            nav.addView(tab0);
            nav.addView(tab1);
            setCustomNav(nav);
            addNavTab(tab0, Pages.One.class);
            addNavTab(tab1, Pages.Two.class);
        }
        @Override protected void initViews() { }
        @Override protected void initListeners() { }
    }

    @Test
    public void customNavTabsSwitchFragments() {
        CustomNav a = open(CustomNav.class);
        FragmentManager fm = a.getSupportFragmentManager();
        Fragment one = fm.findFragmentByTag(Pages.One.class.getName() + "0");
        // Tab 0 is shown on open without any click.
        assertTrue(one.isAdded() && !one.isDetached());

        a.tab1.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment two = fm.findFragmentByTag(Pages.Two.class.getName() + "1");
        assertTrue(two.isAdded() && two.getView().isShown());
        // Switching detaches the previous page rather than removing it, so the page stays in the
        // manager under its tag.
        assertTrue(one.isDetached());
        assertTrue(a.tab1.isSelected());
        assertEquals(1, a.getCurrentTabIndex());
    }

    public static class Tabs extends BaseCustomTabActivity {
        @Override protected void notifyRetry() { }
        @Override protected void initContent() { }
        @Override protected void initTabs() {
            // Each call passes a title, icon id 0 and a page class, and the TabLayout shows one
            // tab per call, in order.
            addTab("One", 0, Pages.One.class);
            addTab("Two", 0, Pages.Two.class);
        }
        @Override protected void initViews() { }
        @Override protected void initListeners() { }
    }

    @Test
    public void pagerTabsSwitchPages() {
        Tabs a = open(Tabs.class);
        TabLayout tabs = a.findViewById(R.id.base_id_appbar_tabs);
        ViewPager pager = a.findViewById(R.id.base_id_content_viewpager);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Two", tabs.getTabAt(1).getText().toString());

        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        // The current tab's fragment is the pager's page for index 1, and it is already added.
        assertTrue(a.getCurrentTab().getFragment() instanceof Pages.Two);
        assertTrue(a.getCurrentTab().getFragment().isAdded());

        // a tab added later with its own view keeps that view once the tabs are refreshed
        View three = text(a, "Three");
        // This tab is added after setup, so it reaches the TabLayout only after refreshTabs
        // rebuilds the tabs.
        a.addTab(three, Pages.One.class, null);
        a.refreshTabs();
        assertEquals(3, tabs.getTabCount());
        assertEquals(three, tabs.getTabAt(2).getCustomView());
    }

    public static class Nav extends BaseNavActivity {
        /**
         * The tabs are added from notifyRetry here, and navTabsSwitchFragments expects both of
         * them present right after open.
         */
        @Override protected void notifyRetry() {
            addTab("A", R.drawable.res_color_white_rect_btn_normal, Pages.One.class);
            addTab("B", R.drawable.res_color_white_rect_btn_normal, Pages.Two.class);
        }
        @Override protected void initViews() { }
        @Override protected void initListeners() { }
    }

    @Test
    @Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
    public void navTabsSwitchFragments() {
        Nav a = open(Nav.class);
        FragmentManager fm = a.getSupportFragmentManager();
        Fragment one = fm.findFragmentByTag(Pages.One.class.getName() + "0");
        assertTrue(one.isAdded());

        TabHost host = a.findViewById(android.R.id.tabhost);
        assertEquals(2, host.getTabWidget().getTabCount());
        // Clicking the second tab view does the switch: the current tab becomes 1 and page One is
        // detached.
        host.getTabWidget().getChildTabViewAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, a.getCurrentTab());
        assertTrue(fm.findFragmentByTag(Pages.Two.class.getName() + "1").isAdded());
        assertTrue(one.isDetached());
    }

    public static class Drawer extends BaseDrawerActivity {
        /**
         * Only the left drawer receives a view.
         */
        @Override protected void notifyRetry() {
            addDrawerView(text(this, "menu"), Gravity.LEFT);
        }
        @Override protected void initViews() { }
        @Override protected void initListeners() { }
    }

    @Test
    public void drawerOpensTheFilledSide() {
        Drawer a = open(Drawer.class);
        DrawerLayout layout = a.getDrawerLayout();
        // The side that was given no drawer view is locked closed, while the filled side stays
        // unlocked.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, layout.getDrawerLockMode(Gravity.LEFT));
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, layout.getDrawerLockMode(Gravity.RIGHT));

        a.openDrawer(Gravity.LEFT);
        // Robolectric does not draw, so the frames that settle the drawer are run here.
        for (int i = 0; i < 60; i++) {
            layout.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertTrue(a.isDrawerOpen(Gravity.LEFT));
        assertFalse(a.isDrawerOpen(Gravity.RIGHT));
    }
}
