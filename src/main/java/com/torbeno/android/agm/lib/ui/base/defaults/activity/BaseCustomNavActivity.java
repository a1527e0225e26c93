/*
 * Hosts fragments that are swapped in a content area when the user taps views inside a custom
 * navigation layout, under a translucent tinted status bar. initData sets both translucency flags
 * and creates the tint manager and the tab list. bindViews then sets bar colors, installs the
 * layout and padding, and calls the subclass hooks notifyRetry and initNavTabs. addNavTab does
 * nothing until inflateCustomNav or setCustomNav has set the navigation view. Each TabInfo holds a
 * fragment class, arguments, its view and, once created, the fragment: the first tab's fragment is
 * added at once, and later ones are created on first selection and then detached and reattached
 * through the fragment manager.
 */
package com.torbeno.android.agm.lib.ui.base.defaults.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TabHost;

import app.util.Logger;

import res.AppResources;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import com.torbeno.android.agm.lib.ui.base.BaseUIActivity;
import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;
import com.torbeno.android.agm.lib.ui.base.TabInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity hosting fragments that are switched by the tabs of a custom navigation view.
 */
public abstract class BaseCustomNavActivity extends BaseUIActivity {
    /**
     * Null until initData runs; the tint setters and applyPadding skip their work while it is
     * null.
     */
    private SystemBarTintManager tintManager;
    private boolean topInsetEnabled;
    private boolean bottomInsetEnabled;

    /**
     * The tab whose fragment is currently attached; it stays null until the first successful
     * addNavTab call.
     */
    private TabInfo currentTab;
    private View customNav;
    /**
     * Tabs in the order they were added; each tab's click listener passes its position here to
     * setCurrentTab.
     */
    private List<TabInfo> tabs;
    private TabHost.OnTabChangeListener tabChangeListener;

    private View container;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTranslucentStatus(true);
        setTranslucentNavigation(true);
        tintManager = new SystemBarTintManager(this);
        tabs = new ArrayList<>(4);
    }

    @Override
    protected void bindViews() {
        setStatusBarTintEnabled(true);
        setStatusBarColorRes(AppResources.color.res_color_statusbar);

        // Turning navigation tint off also clears the translucent navigation flag set in initData,
        // and it makes applyPadding leave the bottom padding at 0.
        setNavBarTintEnabled(false);

        setRawContentView(AppResources.Layouts.res_activity_base_custom_nav);
        container = findViewById(AppResources.Ids.base_id_container);

        // Runs after setRawContentView because applyPadding looks up the root view inside that
        // layout.
        setSystemInsetsEnabled(true);

        // The hooks run once the layout exists, so they can find its views, and initNavTabs runs
        // before the superclass's bindViews.
        notifyRetry();
        initNavTabs();
        super.bindViews();
    }

    protected abstract void notifyRetry();
    protected abstract void initNavTabs();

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

    public void inflateCustomNav(@LayoutRes int id) {
        // Ids that are not positive are ignored. The view is inflated with no parent, so when it
        // is added it takes MATCH_PARENT width and WRAP_CONTENT height.
        if (id > 0) {
            setCustomNav(LayoutInflater.from(this).inflate(id, null));
        }
    }

    /**
     * Only a ViewGroup is accepted, because addNavTab looks up tab views by id inside it; any
     * other view is logged and customNav is left unchanged. Each accepted call adds one more child
     * to the custom nav frame.
     */
    public void setCustomNav(@NonNull View v) {
        if (v instanceof ViewGroup) {
            customNav = v;
            ((FrameLayout) findViewById(AppResources.Ids.base_id_navbar_custom_root)).addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            Logger.e("Custom nav isn't a ViewGroup!");
        }
    }

    /**
     * Colors the frame that holds the custom nav, not the nav view itself.
     */
    public void setCustomNavBackground(int color) {
        findViewById(AppResources.Ids.base_id_navbar_custom_root).setBackgroundColor(color);
    }
    public void setCustomNavBackgroundRes(@ColorRes int color) {
        setCustomNavBackground(ContextCompat.getColor(this, color));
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
     * A side is padded only when that bar's tint is also enabled. With navigation tint turned off
     * in bindViews, the bottom padding stays 0 even when usingNavInset is true.
     */
    private void applyPadding(final boolean usingStatusInset, final boolean usingNavInset) {
        if (tintManager != null) {
            int topPadding = usingStatusInset && tintManager.isStatusBarTintEnabled() ? tintManager.getConfig().getStatusBarHeight() : 0;
            int bottomPadding = usingNavInset && tintManager.isNavBarTintEnabled() ? tintManager.getConfig().getNavigationBarHeight() : 0;
            findViewById(AppResources.Ids.base_id_root).setPadding(0, topPadding, 0, bottomPadding);
        }
    }

    public void addNavTab(@IdRes int tab, @NonNull Class<? extends BaseUIFragment> scls) {
        addNavTab(tab, scls, null);
    }

    public void addNavTab(@NonNull View tab, @NonNull Class<? extends BaseUIFragment> scls) {
        addNavTab(tab, scls, null);
    }

    /**
     * Looks the tab view up by id inside the custom nav, so the id must belong to that layout.
     */
    public void addNavTab(@IdRes int tab, @NonNull Class<? extends BaseUIFragment> scls, Bundle args) {
        if (customNav != null) {
            addNavTab(customNav.findViewById(tab), scls, args);
        }
    }

    public void addNavTab(@NonNull View tab, @NonNull Class<? extends BaseUIFragment> scls, Bundle args) {
        if (customNav != null) {
            // The title is the fragment class name followed by the list size before this add. For
            // example, a class x.Home added as the third tab gets the title x.Home2. It serves as
            // the fragment tag and as the key getCurrentTabIndex matches on.
            final TabInfo newTab = new TabInfo();
            newTab.setTitle(scls.getName() + tabs.size());
            newTab.setFragmentClass(scls);
            newTab.setArguments(args);
            newTab.setView(tab);

            tabs.add(newTab);

            try {
                // the first tab added becomes the current one and shows its fragment at once
                if (currentTab == null) {
                    currentTab = newTab;
                    newTab.getView().setSelected(true);
                    // Created by reflection, so the fragment class needs an accessible no-argument
                    // constructor. If that fails, the stack trace is printed and the tab keeps no
                    // fragment.
                    BaseUIFragment frag = (BaseUIFragment) newTab.getFragmentClass().newInstance();
                    frag.setArguments(newTab.getArguments());
                    newTab.setFragment(frag);
                    // commit() schedules the transaction rather than running it, so the fragment
                    // appears in the content root only when the transaction executes.
                    getSupportFragmentManager().beginTransaction().add(getContentRootId(), frag, newTab.getTitle()).commit();
                } else {
                    newTab.getView().setSelected(false);
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            // Captured now, this value equals the tab's position in tabs, because this method only
            // appends to the list.
            final int index = tabs.size()-1;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(index);
                }
            });
        }

    }

    /**
     * Returns without change for indexes out of range and for the index already shown. Otherwise
     * it detaches the current fragment and then adds the target's fragment, on its first visit, or
     * reattaches it. A detached fragment keeps its instance while its view is torn down.
     */
    public void setCurrentTab(int index) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        int previousIndex = getCurrentTabIndex();
        if (previousIndex == index) {
            return;
        }

        TabInfo info = tabs.get(index);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (info.getFragment() == null) {
            try {
                BaseUIFragment frag = (BaseUIFragment) info.getFragmentClass().newInstance();
                frag.setArguments(info.getArguments());
                info.setFragment(frag);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            ft.detach(currentTab.getFragment()).add(getContentRootId(), info.getFragment(), info.getTitle()).commit();
        } else {
            ft.detach(currentTab.getFragment()).attach(info.getFragment()).commit();
        }

        // previousIndex was computed from the old currentTab, so that index still points at the
        // tab being deselected below.
        currentTab = info;

        tabs.get(previousIndex).getView().setSelected(false);
        info.getView().setSelected(true);

        // The listener receives the tab's generated title as the tab id.
        if (tabChangeListener != null) {
            tabChangeListener.onTabChanged(info.getTitle());
        }
    }

    /**
     * Matches on title rather than on the object reference. It returns 0 when no title matches,
     * which callers cannot tell apart from the first tab.
     */
    public int getCurrentTabIndex() {
        for (int i=0, N=tabs.size(); i<N; i++) {
            if (tabs.get(i).getTitle().equals(currentTab.getTitle())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Sets the optional {@link TabHost.OnTabChangeListener} for this host.
     */
    public void setOnTabChangeListener(TabHost.OnTabChangeListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    /**
     * This override and the two below hide the content container while the retry, loading or empty
     * view is shown, and show it again when that view is hidden. Before bindViews the container is
     * null, so only the superclass state changes.
     */
    @Override
    public void setRetryVisible(boolean visible) {
        super.setRetryVisible(visible);
        if (visible) {
            if (container != null) {
                container.setVisibility(View.GONE);
            }
        } else {
            if (container != null) {
                container.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        super.setLoadingVisible(visible);
        if (visible) {
            if (container != null) {
                container.setVisibility(View.GONE);
            }
        } else {
            if (container != null) {
                container.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setEmptyVisible(boolean visible) {
        super.setEmptyVisible(visible);
        if (visible) {
            if (container != null) {
                container.setVisibility(View.GONE);
            }
        } else {
            if (container != null) {
                container.setVisibility(View.VISIBLE);
            }
        }
    }
}
