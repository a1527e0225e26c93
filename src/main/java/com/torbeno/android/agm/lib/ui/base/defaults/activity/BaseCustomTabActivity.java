/*
 * Hosts fragments in a ViewPager whose pages are driven by a TabLayout, below a custom top bar and
 * under a translucent tinted status bar. bindViews installs the layout and insets, then runs the
 * subclass hooks notifyRetry and initContent, where a top bar may be set, and pads the content
 * below that bar. It finds the TabLayout before calling initTabs so that addTab can work. The
 * collected TabInfo list is then wrapped in a TabsAdapter and bound to the pager and the
 * TabLayout, custom tab views are placed on the rebuilt tabs, and the listener and selection
 * stored earlier are applied. refreshTabs and clearTabs later redo or undo this binding.
 */
package com.torbeno.android.agm.lib.ui.base.defaults.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.util.CollectionUtils;
import app.util.StringUtils;

import res.AppResources;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import com.torbeno.android.agm.lib.ui.base.BaseUIActivity;
import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;
import com.torbeno.android.agm.lib.ui.base.TabInfo;
import com.torbeno.android.agm.lib.ui.base.TabsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity hosting fragments in a ViewPager driven by a TabLayout below a custom top bar.
 */
public abstract class BaseCustomTabActivity extends BaseUIActivity {
    private boolean topInsetEnabled;
    private boolean bottomInsetEnabled;

    private SystemBarTintManager tintManager;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private View customTop;
    private boolean customTopApplied;
    /**
     * Stored even when the pager does not exist yet, so a setCurrentTab call made before bindViews
     * finishes is replayed there.
     */
    private int selectedTabIndex;
    /**
     * When true, applyCustomTopPadding adds the status bar height to the container's top padding.
     */
    private boolean statusBarPaddingEnabled;

    /**
     * Created by the first addTab call.
     */
    private List<TabInfo> tabs;
    private TabLayout.OnTabSelectedListener tabSelectedListener;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTranslucentStatus(true);
        setTranslucentNavigation(true);
        tintManager = new SystemBarTintManager(this);
    }

    @Override
    protected void bindViews() {
        setStatusBarTintEnabled(true);
        setStatusBarColorRes(AppResources.color.res_color_statusbar);

        setNavBarTintEnabled(false);

        setRawContentView(AppResources.Layouts.res_activity_base_custom_tab);

        setSystemInsetsEnabled(true);

        notifyRetry();
        initContent();

        // Pads the container below the top bar unless the subclass already did so in initContent.
        // Nothing happens if no top bar was set.
        if (!customTopApplied) {
            applyCustomTopPadding(true);
        }

        // Must be found before initTabs, because addTab returns early while tabLayout is null.
        tabLayout = (TabLayout) findViewById(AppResources.Ids.base_id_appbar_tabs);

        initTabs();

        viewPager = (ViewPager) findViewById(AppResources.Ids.base_id_content_viewpager);

        viewPager.setAdapter(new TabsAdapter(this.getSupportFragmentManager(), this, tabs));

        // setupWithViewPager builds one tab per adapter page and replaces any existing tabs, which
        // is why custom views are set only after it.
        tabLayout.setupWithViewPager(viewPager);

        // Relies on tabs having an entry for every TabLayout tab, since the adapter was built from
        // the same list.
        for (int i=0; i<tabLayout.getTabCount(); i++) {
            if (tabs.get(i).getView() != null) {
                tabLayout.getTabAt(i).setCustomView(tabs.get(i).getView());
            }
        }

        // Registers the stored listener again now that tabLayout exists, wrapped so that selecting
        // a tab also moves the pager.
        setOnTabSelectedListener(tabSelectedListener);
        setCurrentTab(selectedTabIndex);

        super.bindViews();
    }

    protected abstract void notifyRetry();
    protected abstract void initContent();
    protected abstract void initTabs();

    public void setStatusBarTintEnabled(boolean colored) {
        if (tintManager != null) {
            setTranslucentStatus(colored);
            tintManager.setStatusBarTintEnabled(colored);
        }
    }
    public void setStatusBarColor(int color) {
        if (tintManager != null) {
            tintManager.setStatusBarTintColor(color);
            tintManager.setStatusBarAlpha(Color.alpha(color));
        }
    }
    public void setStatusBarColorRes(@ColorRes int color) {
        setStatusBarColor(ContextCompat.getColor(this, color));
    }

    public void setNavBarTintEnabled(boolean colored) {
        if (tintManager != null) {
            setTranslucentNavigation(colored);
            tintManager.setNavigationBarTintEnabled(colored);
        }
    }
    public void setNavBarColor(int color) {
        if (tintManager != null) {
            tintManager.setNavigationBarTintColor(color);
            tintManager.setNavigationBarAlpha(Color.alpha(color));
        }
    }
    public void setNavBarColorRes(@ColorRes int color) {
        setNavBarColor(ContextCompat.getColor(this, color));
    }

    public void setSystemInsetsEnabled(boolean enabled) {
        topInsetEnabled = enabled;
        bottomInsetEnabled = enabled;
        applyPadding(enabled, enabled);
    }

    public void setTopInsetEnabled(boolean enabled) {
        topInsetEnabled = enabled;
        applyPadding(enabled, bottomInsetEnabled);
    }
    public void setBottomInsetEnabled(boolean enabled) {
        bottomInsetEnabled = enabled;
        applyPadding(topInsetEnabled, enabled);
    }

    public void inflateCustomTop(@LayoutRes int id) {
        if (id > 0) {
            setCustomTop(LayoutInflater.from(this).inflate(id, null));
        }
    }

    public void setCustomTop(View v) {
        customTop = v;
        ((FrameLayout) findViewById(AppResources.Ids.base_id_appbar_root)).addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTopBackground(int color) {
        findViewById(AppResources.Ids.base_id_appbar_root).setBackgroundColor(color);
    }
    public void setCustomTopBackgroundRes(@ColorRes int color) {
        setCustomTopBackground(ContextCompat.getColor(this, color));
    }

    // pads the content container below the measured custom top view
    public void applyCustomTopPadding(boolean including) {
        if (customTop != null) {
            customTopApplied = true;
            View container = findViewById(AppResources.Ids.base_id_container);
            // Both measure specs are 0, which means UNSPECIFIED, so the measured height is the
            // view's natural height even before layout. For example, a 56 px top bar with status
            // bar padding on and a 24 px status bar gives a container top padding of 80; with
            // including false it gives 24.
            customTop.measure(0, 0);
            int padding_top = including ? customTop.getMeasuredHeight() : 0;
            container.setPadding(0, statusBarPaddingEnabled ? padding_top+tintManager.getConfig().getStatusBarHeight() : padding_top, 0, 0);
        }
    }

    /**
     * Ignored while the top inset is on, since the root view then already has the status bar
     * height as top padding. It pads the app bar frame and stores the flag that
     * applyCustomTopPadding reads, so call it before that method for the container to match.
     */
    public void setStatusBarPaddingEnabled(boolean enabled) {
        if (tintManager != null && !topInsetEnabled) {
            statusBarPaddingEnabled = enabled;
            findViewById(AppResources.Ids.base_id_appbar_root).setPadding(0, enabled ? tintManager.getConfig().getStatusBarHeight() : 0, 0, 0);
        }
    }

    public void setCurrentTab(int index) {
        selectedTabIndex = index;
        // If the index is out of range or the pager does not exist yet, the index is only stored.
        if (viewPager != null && index >= 0 && index < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(index);
        }
    }

    public int getCurrentTabIndex() {
        // Reads the selection from the TabLayout rather than from selectedTabIndex, and returns 0
        // before bindViews has found the layout.
        return tabLayout == null ? 0 : tabLayout.getSelectedTabPosition();
    }

    public TabInfo getCurrentTab() {
        return tabs.get(getCurrentTabIndex());
    }

    /**
     * The wrapper moves the pager to the selected tab and then forwards each event to listener,
     * which may be null. It replaces any wrapper registered earlier, because this TabLayout setter
     * holds a single listener.
     */
    public void setOnTabSelectedListener(final TabLayout.OnTabSelectedListener listener) {
        tabSelectedListener = listener;
        if (tabLayout != null) {
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(getCurrentTabIndex());
                    if (listener != null) {
                        listener.onTabSelected(tab);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    if (listener != null) {
                        listener.onTabUnselected(tab);
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    if (listener != null) {
                        listener.onTabReselected(tab);
                    }
                }
            });
        }
    }

    /**
     * Unlike setCurrentTab, this call and setTabGravity are not stored, so they have no effect
     * before bindViews has found the TabLayout.
     */
    public void setTabMode(int mode) {
        if (tabLayout != null) {
            tabLayout.setTabMode(mode);
        }
    }

    public void setTabGravity(int gravity) {
        if (tabLayout != null) {
            tabLayout.setTabGravity(gravity);
        }
    }

    public void addTab(@StringRes int titleResId, int tabType, Class<? extends BaseUIFragment> clazz) {
        addTab(getString(titleResId), tabType, clazz, null);
    }

    public void addTab(String title, int tabType, Class<? extends BaseUIFragment> clazz) {
        addTab(title, tabType, clazz, null);
    }

    public void addTab(@StringRes int titleResId, int tabType, Class<? extends BaseUIFragment> clazz, Bundle args) {
        addTab(getString(titleResId), tabType, clazz, args);
    }

    /**
     * Adds nothing when the title is empty according to StringUtils or when tabLayout does not
     * exist yet. The fragment is built right away through Fragment.instantiate with args. The tab
     * becomes visible only when the adapter is rebuilt, either in bindViews after initTabs or by
     * refreshTabs.
     */
    public void addTab(String title, int tabType, Class<? extends BaseUIFragment> clazz, Bundle args) {
        if (tabLayout == null || !StringUtils.isNotEmpty(title)) {
            return;
        }
        // add fragment
        BaseUIFragment fragment = (BaseUIFragment) Fragment.instantiate(this, clazz.getName(), args);
        if (tabs == null) {
            tabs = new ArrayList<TabInfo>(4);
        }
        TabInfo tab = new TabInfo();
        tab.setTitle(title);
        tab.setFragment(fragment);
        tab.setType(tabType);
        tabs.add(tab);
    }

    /**
     * The custom view replaces the title: bindViews and refreshTabs set it as the TabLayout tab's
     * custom view. This TabInfo gets no title and no type.
     */
    public void addTab(View customView, Class<? extends BaseUIFragment> clazz, Bundle args) {
        if (tabLayout == null) {
            return;
        }
        BaseUIFragment fragment = (BaseUIFragment) Fragment.instantiate(this, clazz.getName(), args);
        if (tabs == null) {
            tabs = new ArrayList<TabInfo>(4);
        }
        TabInfo tab = new TabInfo();
        tab.setFragment(fragment);
        tab.setView(customView);
        tabs.add(tab);
    }

    /**
     * Rebuilds the adapter from the current list, binds the TabLayout again and resets the
     * selection to the first tab. It does nothing before bindViews or when there are no tabs.
     */
    public void refreshTabs() {
        if (tabLayout == null || !CollectionUtils.isNotEmpty(tabs)) {
            return;
        }
        viewPager.setAdapter(new TabsAdapter(getSupportFragmentManager(), this, tabs));
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager rebuilt the tabs, so their custom views are set again.
        for (int i=0; i<tabLayout.getTabCount(); i++) {
            if (tabs.get(i).getView() != null) {
                tabLayout.getTabAt(i).setCustomView(tabs.get(i).getView());
            }
        }
        selectedTabIndex = 0;
        viewPager.setCurrentItem(selectedTabIndex);
    }

    /**
     * Leaves the pager's adapter in place. Because refreshTabs returns early while the list is
     * empty, tabs must be added again before the views can be rebuilt.
     */
    public void clearTabs() {
        if (tabLayout != null) {
            tabLayout.removeAllTabs();
            if (CollectionUtils.isNotEmpty(tabs)) {
                tabs.clear();
            }
        }
    }
    /**
     * The list entry and the live TabLayout tab are checked separately, so an index that exists in
     * only one of them updates only that one.
     */
    public void setTabTitle(int index, String title) {
        if (tabLayout != null) {
            if (CollectionUtils.size(tabs) > index) {
                tabs.get(index).setTitle(title);
            }
            if (tabLayout.getTabCount() > index) {
                tabLayout.getTabAt(index).setText(title);
            }
        }
    }
    public void setTabTitleRes(int index, int titleId) {
        setTabTitle(index, getString(titleId));
    }

    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void setTranslucentNavigation(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Unlike the tab-navigation activity, this version pads each side regardless of tint state, so
     * the bottom padding includes the navigation bar height even though navigation tint is off.
     */
    private void applyPadding(final boolean usingStatusInset, final boolean usingNavInset) {
        if (tintManager != null) {
            int topPadding = usingStatusInset ? tintManager.getConfig().getStatusBarHeight() : 0;
            int bottomPadding = usingNavInset ? tintManager.getConfig().getNavigationBarHeight() : 0;
            findViewById(AppResources.Ids.base_id_root).setPadding(0, topPadding, 0, bottomPadding);
        }
    }
}
