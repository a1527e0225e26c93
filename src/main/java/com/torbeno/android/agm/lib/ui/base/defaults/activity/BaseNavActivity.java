/*
 * Activity base with a bottom tab bar built on FragmentTabHost, plus the same translucent, tinted
 * status bar handling as the drawer base. Tabs, the selected index and the tab-change listener are
 * first recorded in fields. bindViews runs the subclass hooks notifyRetry and initListeners, then
 * sets up the tab host and turns each recorded TabInfo into a tab, or adds a single placeholder
 * tab when none were recorded. To change tabs later, call clearTabs, add the tabs again, then call
 * rebuildTabs. Loading, retry and empty overlays hide the tab container.
 */
package com.torbeno.android.agm.lib.ui.base.defaults.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import app.util.CollectionUtils;
import app.util.StringUtils;

import resource.R;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import com.torbeno.android.agm.lib.ui.base.BaseUIActivity;
import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;
import com.torbeno.android.agm.lib.ui.base.TabInfo;
import com.torbeno.android.agm.lib.ui.base.defaults.fragment.BaseFullFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认封装的含有底部导航栏的Activity基类带有底部导航栏的模板框架
 */
public abstract class BaseNavActivity extends BaseUIActivity {

    /**
     * Created in initData; the bar setters and applyBarPadding skip their work while it is null.
     */
    private SystemBarTintManager tintManager;

    /**
     * Container hidden while the loading, retry or empty overlay is shown.
     */
    private View tabContainer;
    private FragmentTabHost tabHost;
    /**
     * Tab definitions in display order; a list index is the same as the tab host index.
     */
    private List<TabInfo> tabs;
    /**
     * Kept so that an index chosen before the tab host exists is applied when bindViews builds it.
     */
    private int currentTabIndex;
    /**
     * Kept for the same reason as currentTabIndex.
     */
    private TabHost.OnTabChangeListener tabChangeListener;

    private boolean statusPadding;
    private boolean navPadding;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTranslucentStatusFlag(true);
        // The flags go on the window before the tint manager is created, as in the drawer base.
        setTranslucentNavFlag(true);
        tintManager = new SystemBarTintManager(this);
        // Must exist before any addTab call, including calls made from the hooks in bindViews.
        tabs = new ArrayList<TabInfo>(4);
    }

    @Override
    protected void bindViews() {
        setStatusBarTranslucent(true);
        setStatusBarColorRes(R.color.res_color_statusbar);
        // Navigation tint is off, so applyBarPadding leaves the bottom edge unpadded.
        setNavigationBarTranslucent(false);

        setRawContentView(R.layout.res_activity_base_nav);
        tabContainer = findViewById(R.id.base_id_container);

        // The hooks run before the tab host is found and set up, so addTab, setCurrentTab and
        // setOnTabChangeListener called there only record state, which the code below applies.
        setSystemBarsPadding(true);
        notifyRetry();
        initListeners();

        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // Tab fragments are managed by the activity's support fragment manager and shown inside
        // base_id_content_root.
        tabHost.setup(this, getSupportFragmentManager(), R.id.base_id_content_root);
        tabHost.getTabWidget().setDividerDrawable(null);

        if (CollectionUtils.isNotEmpty(tabs)) {
            for (int i = 0; i < tabs.size(); i++) {
                TabInfo info = tabs.get(i);
                // The tag is the class name plus the index, so the same class used at two
                // positions gets distinct tags ending in their indices.
                tabHost.addTab(tabHost.newTabSpec(info.getFragmentClass().getName() + i).setIndicator(
                                createTabIndicator(info.getTitle(), info.getType())),
                        info.getFragmentClass(), info.getArguments());
            }
        } else {
            //没有Tab时添加一个空Fragment占位
            tabHost.addTab(tabHost.newTabSpec(EmptyFragment.class.getName()).setIndicator(
                            createTabIndicator(null, R.drawable.res_color_white_rect_btn_normal)),
                    EmptyFragment.class, null);
        }
        // Reapplies the recorded listener and index now that the host exists; with only the
        // placeholder tab, tabs is empty and the index is not applied.
        setOnTabChangeListener(tabChangeListener);
        setCurrentTab(currentTabIndex);

        super.bindViews();
    }

    protected abstract void notifyRetry();

    protected abstract void initListeners();

    /**
     * 设置根视图是否适应系统窗口
     *
     * @param fits : true-适应,false-不适应
     */
    public void setContentFitsWindow(boolean fits) {
        // Acts on the outer root directly, unlike the padding setters.
        findViewById(R.id.base_id_root).setFitsSystemWindows(fits);
    }

    /**
     * 设置状态栏透明
     *
     * @param flag : true-设置状态栏透明,false-设置反之
     */
    public void setStatusBarTranslucent(boolean flag) {
        if (tintManager != null) {
            setTranslucentStatusFlag(flag);
            // applyBarPadding reads this state, so the padding updates only on the next padding
            // setter call.
            tintManager.setStatusBarTintEnabled(flag);
        }
    }

    /**
     * 设置状态栏颜色
     *
     * @param color : 颜色值，包括透明度
     */
    public void setStatusBarColor(int color) {
        if (tintManager != null) {
            tintManager.setStatusBarTintColor(color);
            // Alpha is the top byte of the ARGB value, e.g. 0x80000000 gives 128.
            tintManager.setStatusBarAlpha(Color.alpha(color));
        }
    }

    /**
     * 设置状态栏颜色
     *
     * @param colorRes : 颜色资源引用
     */
    public void setStatusBarColorRes(@ColorRes int colorRes) {
        setStatusBarColor(ContextCompat.getColor(this, colorRes));
    }

    /**
     * 设置导航栏透明
     *
     * @param flag : true-设置导航栏透明,false-设置反之
     */
    public void setNavigationBarTranslucent(boolean flag) {
        if (tintManager != null) {
            setTranslucentNavFlag(flag);
            tintManager.setNavigationBarTintEnabled(flag);
        }
    }

    /**
     * 设置导航栏颜色
     *
     * @param color : 颜色值，包括透明度
     */
    public void setNavigationBarColor(int color) {
        if (tintManager != null) {
            tintManager.setNavigationBarTintColor(color);
            tintManager.setNavigationBarAlpha(Color.alpha(color));
        }
    }

    /**
     * 设置导航栏颜色
     *
     * @param colorRes : 颜色资源引用
     */
    public void setNavigationBarColorRes(@ColorRes int colorRes) {
        setNavigationBarColor(ContextCompat.getColor(this, colorRes));
    }

    /**
     * 设置填充系统状态栏和导航栏
     *
     * @param flag : true-填充,false-取消填充
     */
    public void setSystemBarsPadding(boolean flag) {
        // Stored so that the single-edge setters keep the other edge's choice.
        statusPadding = flag;
        navPadding = flag;
        applyBarPadding(flag, flag);
    }

    /**
     * 设置填充系统状态栏
     *
     * @param flag : true-填充,false-取消填充
     */
    public void setStatusBarPadding(boolean flag) {
        statusPadding = flag;
        applyBarPadding(flag, navPadding);
    }

    /**
     * 设置填充系统导航栏
     *
     * @param flag : true-填充,false-取消填充
     */
    public void setNavBarPadding(boolean flag) {
        navPadding = flag;
        applyBarPadding(statusPadding, flag);
    }

    /**
     * 动态添加Tab
     *
     * @param title : 标题资源引用
     * @param icon  : 图标资源引用
     * @param cls   : Fragment类引用
     */
    public void addTab(@StringRes int title, @DrawableRes int icon, Class<? extends BaseUIFragment> cls) {
        // String resources are resolved here and passed to the String overload.
        addTab(getString(title), icon, cls, null);
    }

    /**
     * 动态添加Tab
     *
     * @param title  : 标题资源引用
     * @param icon   : 图标资源引用
     * @param cls    : Fragment类引用
     * @param bundle : 传入Fragment实例中的Bundle对象
     */
    public void addTab(@StringRes int title, @DrawableRes int icon, Class<? extends BaseUIFragment> cls, Bundle bundle) {
        addTab(getString(title), icon, cls, bundle);
    }

    /**
     * 动态添加Tab
     *
     * @param title : 自定义标题
     * @param icon  : 图标资源引用
     * @param cls   : Fragment类引用
     */
    public void addTab(String title, @DrawableRes int icon, Class<? extends BaseUIFragment> cls) {
        addTab(title, icon, cls, null);
    }

    /**
     * 动态添加Tab
     *
     * @param title  : 自定义标题
     * @param icon   : 图标资源引用
     * @param cls    : Fragment类引用
     * @param bundle : 传入Fragment实例中的Bundle对象
     */
    public void addTab(String title, @DrawableRes int icon, Class<? extends BaseUIFragment> cls, Bundle bundle) {
        // Only records the tab; after bindViews it appears once rebuildTabs runs. The icon
        // resource is stored in the type field, which is later passed to createTabIndicator.
        TabInfo info = new TabInfo();
        info.setTitle(title);
        info.setType(icon);
        info.setFragmentClass(cls);
        info.setArguments(bundle);
        tabs.add(info);
    }

    /**
     * 设置指定索引下的小圆点的可见性
     *
     * @param index      : 索引下标,从0开始
     * @param visibility : 可见性值，具体的可见性值参见{@link android.view.View#GONE},
     *                   {@link android.view.View#VISIBLE}, {@link android.view.View#INVISIBLE}
     */
    public void setTabDotVisibility(int index, int visibility) {
        if (tabHost != null) {
            // An index outside the tab widget's children yields null, and the call then does
            // nothing.
            View tabView = tabHost.getTabWidget().getChildTabViewAt(index);
            if (tabView != null) {
                View dotView = tabView.findViewById(R.id.base_id_tab_dot);
                dotView.setVisibility(visibility);
            }
        }
    }

    /**
     * 清理所有Tab
     */
    public void clearTabs() {
        // Before bindViews tabHost is null, so neither the host nor the list is cleared.
        if (tabHost != null) {
            tabHost.clearAllTabs();
            if (CollectionUtils.isNotEmpty(tabs)) {
                // Because the list is emptied too, calling rebuildTabs straight after this adds
                // nothing; new addTab calls must come in between.
                tabs.clear();
            }
        }
    }

    /**
     * 重创建Tab
     */
    public void rebuildTabs() {
        // Appends every recorded tab without clearing the host first, so calling it twice without
        // clearTabs duplicates the tabs.
        if (tabHost != null && CollectionUtils.isNotEmpty(tabs)) {
            for (int i = 0; i < tabs.size(); i++) {
                TabInfo info = tabs.get(i);
                tabHost.addTab(tabHost.newTabSpec(info.getFragmentClass().getName() + i).setIndicator(
                                createTabIndicator(info.getTitle(), info.getType())),
                        info.getFragmentClass(), info.getArguments());
            }
        }
    }

    /**
     * 设置当前显示的Tab的索引
     *
     * @param index : 索引下标
     */
    public void setCurrentTab(int index) {
        currentTabIndex = index;
        if (tabHost != null) {
            // The index is stored whatever its value, but the host is switched only when it lies
            // between 0 and tabs.size() - 1; e.g. with three tabs, 3 is kept but not applied.
            if (index >= 0 && index < tabs.size()) {
                tabHost.setCurrentTab(index);
            }
        }
    }

    /**
     * 获取当前显示Tab的索引
     */
    public int getCurrentTab() {
        // Returns 0 until bindViews creates the host.
        return tabHost != null ? tabHost.getCurrentTab() : 0;
    }

    /**
     * 设置切换Tab的监听器
     *
     * @param listener : 监听器对象
     */
    public void setOnTabChangeListener(TabHost.OnTabChangeListener listener) {
        // Stored so that bindViews can attach it once the host exists.
        tabChangeListener = listener;
        if (tabHost != null) {
            tabHost.setOnTabChangedListener(listener);
        }
    }

    /**
     * 设置重试提示视图是否可见
     *
     * @param visible : 是否可见,ture-可见,false-不可见
     */
    @Override
    public void setRetryVisible(boolean visible) {
        // While the overlay is shown the tab container is gone; hiding the overlay restores the
        // container whatever the other overlays' state.
        super.setRetryVisible(visible);
        if (visible) {
            if (tabContainer != null) {
                tabContainer.setVisibility(View.GONE);
            }
        } else {
            if (tabContainer != null) {
                tabContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置加载中视图是否可见
     *
     * @param visible : 是否可见,ture-可见,false-不可见
     */
    @Override
    public void setLoadingVisible(boolean visible) {
        // Same rule, for the loading state.
        super.setLoadingVisible(visible);
        if (visible) {
            if (tabContainer != null) {
                tabContainer.setVisibility(View.GONE);
            }
        } else {
            if (tabContainer != null) {
                tabContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置空提示视图是否可见
     *
     * @param visible : 是否可见,ture-可见,false-不可见
     */
    @Override
    public void setEmptyVisible(boolean visible) {
        // Same rule, for the empty state.
        super.setEmptyVisible(visible);
        if (visible) {
            if (tabContainer != null) {
                tabContainer.setVisibility(View.GONE);
            }
        } else {
            if (tabContainer != null) {
                tabContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Window attribute bits are toggled and written back, as in the drawer base.
     */
    private void setTranslucentStatusFlag(boolean flag) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (flag) {
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            params.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        window.setAttributes(params);
    }

    private void setTranslucentNavFlag(boolean flag) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (flag) {
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        } else {
            params.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        }
        window.setAttributes(params);
    }

    /**
     * Each edge gets its bar height only when its flag and its tint are both on; the outer root's
     * left and right padding become 0.
     */
    private void applyBarPadding(boolean status, boolean nav) {
        if (tintManager != null) {
            int topPadding = status && tintManager.isStatusBarTintEnabled() ? tintManager.getConfig().getStatusBarHeight() : 0;
            int navPadding = nav && tintManager.isNavBarTintEnabled() ? tintManager.getConfig().getNavigationBarHeight() : 0;
            findViewById(R.id.base_id_root).setPadding(0, topPadding, 0, navPadding);
        }
    }

    /**
     * Resolves the title resource and delegates to createTabIndicator.
     */
    private View createTabIndicatorRes(@StringRes int title, @DrawableRes int icon) {
        return createTabIndicator(getString(title), icon);
    }

    private View createTabIndicator(String title, @DrawableRes int icon) {
        // Inflated without a parent so that the tab host can attach it as the indicator.
        View view = LayoutInflater.from(this).inflate(R.layout.res_layout_base_navbar_tab_indicator, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.base_id_tab_img);
        // The icon is set as the background, so it is stretched to the view's size rather than
        // drawn as image content.
        imageView.setBackgroundResource(icon);

        TextView textView = (TextView)view.findViewById(R.id.base_id_tab_text);
        // An empty or null title hides the text, as happens for the placeholder tab with its null
        // title.
        if (StringUtils.isEmpty(title)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(title);
        }
        return view;
    }

    /**
     * 没有Tab时用于占位的空Fragment
     */
    public static class EmptyFragment extends BaseFullFragment {

        /**
         * The hooks are empty because the placeholder tab only fills the host when no real tabs
         * exist.
         */
        @Override
        protected void initViews() {

        }

        @Override
        protected void initListeners() {

        }
    }
}
