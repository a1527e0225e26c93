/*
 * Opens each fragment template inside a fresh Pages.Host and checks it the way the activity tests
 * do, but through the fragment's own view and child fragment manager. open shows the class in the
 * host's content root, drains the main looper so the transaction runs, and casts back whatever the
 * root holds. assertShown checks a tab's page by type, by attachment and by the label it writes
 * into its content root. Tab pages are found by a tag made of the page class name plus the tab
 * index.
 */
package com.torbeno.android.agm.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;
import com.torbeno.android.agm.lib.ui.base.defaults.fragment.BaseCustomNavFragment;
import com.torbeno.android.agm.lib.ui.base.defaults.fragment.BaseCustomTabFragment;
import com.torbeno.android.agm.lib.ui.base.defaults.fragment.BaseCustomTopFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import resource.R;

/** The fragment templates open inside a host activity with their tops and tabs. */
@RunWith(RobolectricTestRunner.class)
public class FragmentTemplatesTest {

    static <T extends BaseUIFragment> T open(Class<T> cls) {
        // A new host is built on every call, so opening two templates in one test gives two
        // independent activities.
        Pages.Host host = Robolectric.buildActivity(Pages.Host.class).setup().get();
        host.showFragment(cls);
        shadowOf(Looper.getMainLooper()).idle();
        return cls.cast(host.getSupportFragmentManager().findFragmentById(R.id.base_id_content_root));
    }

    static TextView text(View parent, String s) {
        // It uses the given view's context, because these helpers run inside fragments, which are
        // not contexts themselves.
        TextView t = new TextView(parent.getContext());
        t.setText(s);
        return t;
    }

    /** The page of a tab is added to the child fragment manager and shows its own name. */
    static void assertShown(Fragment tabFragment, Class<?> page) {
        assertTrue(page.isInstance(tabFragment) && tabFragment.isAdded() && !tabFragment.isDetached());
        ViewGroup body = tabFragment.getView().findViewById(R.id.base_id_content_root);
        // Each page writes its simple class name as the first child of its content root.
        assertEquals(page.getSimpleName(), ((TextView) body.getChildAt(0)).getText().toString());
    }

    @Test
    public void fullFragmentShowsItsContent() {
        Pages.One one = open(Pages.One.class);
        assertShown(one, Pages.One.class);
        assertTrue(one.getView().isShown());
    }

    public static class Top extends BaseCustomTopFragment {
        /**
         * getRootView is already set when initContent and initViews run, so its context can build
         * these views.
         */
        @Override protected void initContent() { setCustomTopView(text(getRootView(), "top")); }
        @Override protected void initViews() { addContentView(text(getRootView(), "body")); }
        @Override protected void initListeners() { }
    }

    @Test
    public void customTopIsAddedAndPadsTheContent() {
        View root = open(Top.class).getView();
        View top = ((ViewGroup) root.findViewById(R.id.base_id_appbar_root)).getChildAt(0);
        assertEquals("top", ((TextView) top).getText().toString());
        assertTrue(top.getMeasuredHeight() > 0);
        // As with the activities, the container is padded by exactly the top's height.
        assertEquals(top.getMeasuredHeight(), root.findViewById(R.id.base_id_container).getPaddingTop());
    }

    public static class Nav extends BaseCustomNavFragment {
        View tab1;
        @Override protected void initContent() {
            // activity is the host activity that the base class keeps.
            LinearLayout nav = new LinearLayout(activity);
            View tab0 = text(nav, "tab0");
            tab1 = text(nav, "tab1");
            nav.addView(tab0);
            nav.addView(tab1);
            setCustomNavView(nav);
            // Each tab takes a view and a page class, and their order gives the indexes 0 and 1
            // used in the tags.
            addTab(tab0, Pages.One.class);
            addTab(tab1, Pages.Two.class);
        }
        @Override protected void initViews() { }
        @Override protected void initListeners() { }
    }

    @Test
    public void customNavTabsSwitchPages() {
        Nav nav = open(Nav.class);
        FragmentManager fm = nav.getChildFragmentManager();
        Fragment one = fm.findFragmentByTag(Pages.One.class.getName() + "0");
        assertShown(one, Pages.One.class);

        nav.tab1.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(fm.findFragmentByTag(Pages.Two.class.getName() + "1"), Pages.Two.class);
        // The old page is detached, not removed, so it is still found by its tag.
        assertTrue(one.isDetached());
        assertEquals(1, nav.getCurrentTabIndex());

        // 0xFF00FF00 is an opaque ARGB colour, and the nav root receives it as a ColorDrawable.
        nav.setCustomNavBackgroundColor(0xFF00FF00);
        View navRoot = nav.getView().findViewById(R.id.base_id_navbar_custom_root);
        assertEquals(0xFF00FF00, ((android.graphics.drawable.ColorDrawable) navRoot.getBackground()).getColor());
    }

    public static class Tabs extends BaseCustomTabFragment {
        /**
         * Here addTab takes only a title and a page class, with no icon.
         */
        @Override protected void initContent() { setCustomTabView(text(getRootView(), "top")); }
        @Override protected void initTabs() {
            addTab("One", Pages.One.class);
            addTab("Two", Pages.Two.class);
        }
        @Override protected void initViews() { }
        @Override protected void initListeners() { }
    }

    @Test
    public void pagerTabsSwitchPages() {
        Tabs tabs = open(Tabs.class);
        TabLayout tabLayout = tabs.getView().findViewById(R.id.base_id_appbar_tabs);
        ViewPager pager = tabs.getView().findViewById(R.id.base_id_content_viewpager);
        assertEquals(2, tabLayout.getTabCount());

        tabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, tabs.getSelectedTabPosition());
        // This passes only if the adapter hands back the page it has already added rather than a
        // new instance.
        assertShown(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1), Pages.Two.class);
    }

    /**
     * These are two BaseNavFragment classes from different packages, written the same way so that
     * one test covers both.
     */
    public static class NavA extends com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseNavFragment {
        @Override protected void initContent() {
            addTab("A", R.drawable.res_color_white_rect_btn_normal, Pages.One.class);
            addTab("B", R.drawable.res_color_white_rect_btn_normal, Pages.Two.class);
        }
        @Override protected void initViews() { }
        @Override protected void initListeners() { }
    }

    public static class NavF extends com.torbeno.android.agm.lib.ui.base.defaults.fragment.BaseNavFragment {
        @Override protected void initContent() {
            addTab("A", R.drawable.res_color_white_rect_btn_normal, Pages.One.class);
            addTab("B", R.drawable.res_color_white_rect_btn_normal, Pages.Two.class);
        }
        @Override protected void initViews() { }
        @Override protected void initListeners() { }
    }

    @Test
    @Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
    public void bothNavFragmentsSwitchPages() {
        NavA a = open(NavA.class);
        assertShown(a.getChildFragmentManager().findFragmentByTag(Pages.One.class.getName() + "0"), Pages.One.class);
        TabHost host = a.getView().findViewById(android.R.id.tabhost);
        assertEquals(2, host.getTabWidget().getTabCount());
        // NavA is switched by clicking its tab widget and NavF further down through selectTab.
        // Both end with page Two under tag index 1.
        host.getTabWidget().getChildTabViewAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, a.getCurrentTab());
        assertShown(a.getChildFragmentManager().findFragmentByTag(Pages.Two.class.getName() + "1"), Pages.Two.class);

        NavF f = open(NavF.class);
        assertShown(f.getChildFragmentManager().findFragmentByTag(Pages.One.class.getName() + "0"), Pages.One.class);
        f.selectTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(f.getChildFragmentManager().findFragmentByTag(Pages.Two.class.getName() + "1"), Pages.Two.class);
    }
}
