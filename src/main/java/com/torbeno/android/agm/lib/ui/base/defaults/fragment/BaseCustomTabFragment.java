/*
 * Shows a TabLayout bound to a ViewPager whose pages are the fragments kept in the tab list, with
 * an optional custom view in the app bar. createView inflates the tab layout, runs initContent so
 * the subclass can install its custom view, and pads the content beneath it. It then finds the
 * TabLayout and runs initTabs. addTab does nothing while the TabLayout is null, so tabs must be
 * added in initTabs or later. After that the adapter is built, the TabLayout is bound to the
 * pager, and the stored listener and tab index are applied again, since both may have been set
 * before the views existed. Tabs added after createView appear only after rebuildTabs.
 */
package com.torbeno.android.agm.lib.ui.base.defaults.fragment;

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
import android.widget.FrameLayout;

import app.util.CollectionUtils;
import app.util.StringUtils;

import res.AppResources;

import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;
import com.torbeno.android.agm.lib.ui.base.TabInfo;
import com.torbeno.android.agm.lib.ui.base.TabsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 增加了自定义顶部视图的BaseFragment
 */
public abstract class BaseCustomTabFragment extends BaseUIFragment {

    /**
     * Created by the first addTab and stays null until then.
     */
    private List<TabInfo>                tabs;
    private View                         customTabView;
    private TabLayout                    tabLayout;
    /**
     * Kept so createView can install it once the TabLayout exists.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener;
    private ViewPager                    viewPager;
    /**
     * The requested page, kept even before the pager exists so createView can apply it.
     */
    private int                          currentTabIndex;

    /**
     * Set by applyCustomTabPadding only when a custom tab view exists.
     */
    private boolean                      tabPaddingApplied;

    @Override
    protected View createView() {
        setRootLayout(AppResources.layout.res_activity_base_tab);
        View view = super.createView();
        initContent();
        // Padding is applied here unless the subclass already called applyCustomTabPadding in
        // initContent. That call sets the flag even with false, so a false call keeps the top
        // padding at 0.
        if (!tabPaddingApplied) {
            applyCustomTabPadding(true);
        }
        
        // Assigned before initTabs because addTab ignores calls while the TabLayout is null.
        tabLayout = (TabLayout) view.findViewById(AppResources.id.base_id_appbar_tabs);
        initTabs();
        viewPager = (ViewPager) view.findViewById(AppResources.id.base_id_content_viewpager);
        // The adapter receives the list as it is now; later additions need rebuildTabs.
        viewPager.setAdapter(new TabsAdapter(getChildFragmentManager(), getActivity(), tabs));
        tabLayout.setupWithViewPager(viewPager);
        // Installs the stored listener again, now that the TabLayout exists, through the wrapper.
        setOnTabSelectedListener(tabSelectedListener);
        selectTab(currentTabIndex);
        return view;
    }

    /**
     * 自定义顶部视图
     */
    public void setCustomTabLayout(@LayoutRes int res) {
        // A resource id of 0 is ignored.
        if (res > 0) {
            setCustomTabView(LayoutInflater.from(activity).inflate(res, null));
        }
    }

    /**
     * 自定义顶部
     */
    public void setCustomTabView(View tabView) {
        // Does nothing before the root view exists, and the view is stored only when it is
        // actually added.
        View rootView = getRootView();
        if (rootView != null) {
            this.customTabView = tabView;
            FrameLayout appBarLayout = (FrameLayout) rootView.findViewById(AppResources.id.base_id_appbar_root);
            appBarLayout.addView(tabView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 设置自定义顶部颜色
     */
    public void setCustomTabBackgroundColor(int color) {
        View rootView = getRootView();
        if (rootView != null) {
            FrameLayout appBarLayout = (FrameLayout) rootView.findViewById(AppResources.id.base_id_appbar_root);
            appBarLayout.setBackgroundColor(color);
        }

    }

    /**
     * 设置自定义顶部颜色
     */
    public void setCustomTabBackgroundColorRes(@ColorRes int resId) {
        setCustomTabBackgroundColor(ContextCompat.getColor(activity, resId));
    }

    /**
     * 自动填充顶栏长度
     */
    public void applyCustomTabPadding(boolean apply) {
        // Does nothing without a custom tab view. measure(0, 0) passes UNSPECIFIED specs, so the
        // view's natural height is used; for example, a bar 48 px tall gives a top padding of 48
        // px.
        if (customTabView != null) {
            tabPaddingApplied = true;
            View contentView = findContentView(AppResources.id.base_id_container);
            customTabView.measure(0, 0);
            contentView.setPadding(0, apply ? customTabView.getMeasuredHeight() : 0, 0, 0);
        }
    }

    /**
     * 选择导航页签
     * 
     * @param index 索引值
     */
    public void selectTab(int index) {
        // The index is stored even when it cannot be applied yet. It is applied only once the
        // pager exists and the index is inside the adapter's count.
        currentTabIndex = index;
        if (viewPager != null && index >= 0 && index < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * 返回当前选中导航页签的索引值
     */
    public int getSelectedTabPosition() {
        // Returns 0 before the TabLayout exists.
        return tabLayout == null ? 0 : tabLayout.getSelectedTabPosition();
    }

    /**
     * 设置Tab事件的监听器
     */
    public void setOnTabSelectedListener(final TabLayout.OnTabSelectedListener listener) {
        tabSelectedListener = listener;
        if (tabLayout != null) {
            // The wrapper moves the pager to the selected tab and then forwards the event. It is
            // installed even with a null listener, so the pager still follows tab taps.
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(getSelectedTabPosition());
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
     * 设置{@link TabLayout.Tab}的模式
     * 
     * @param mode
     *            The new mode to set.
     */
    public void setTabMode(int mode) {
        if (tabLayout != null) {
            tabLayout.setTabMode(mode);
        }
    }

    /**
     *  设置{@link TabLayout.Tab}的布局模式
     * 
     * @param gravity
     *             The new gravity to use for this TabLayout. One of {@link TabLayout#GRAVITY_FILL} or
     *             {@link TabLayout#GRAVITY_CENTER}.
     */
    public void setTabGravity(int gravity) {
        if (tabLayout != null) {
            tabLayout.setTabGravity(gravity);
        }
    }

    /**
     * 设置导航标题
     * 
     * @param index
     * @param title
     */
    public void setTabTitle(int index, String title) {
        if (tabLayout != null) {
            // The list entry and the TabLayout tab are each updated only if that index exists in
            // them.
            if (CollectionUtils.size(tabs) > index) {
                tabs.get(index).setTitle(title);
            }
            if (tabLayout.getTabCount() > index) {
                tabLayout.getTabAt(index).setText(title);
            }
        }
    }

    /**
     * 设置导航标题
     * 
     * @param index
     * @param titleRes
     */
    public void setTabTitleRes(int index, @StringRes int titleRes) {
        setTabTitle(index, getString(titleRes));
    }

    /**
     * 清空Tab
     */
    public void clearTabs() {
        // Clears both only when the TabLayout exists. The pager keeps its current adapter until
        // rebuildTabs.
        if (tabLayout != null) {
            tabLayout.removeAllTabs();
            if (CollectionUtils.isNotEmpty(tabs)) {
                tabs.clear();
            }
        }
    }

    /**
     * 重新绘制Tab
     */
    public void rebuildTabs() {
        // Does nothing with an empty list. Otherwise it builds a new adapter from the list, binds
        // the TabLayout to the pager again and resets to the first tab.
        if (tabLayout != null && CollectionUtils.isNotEmpty(tabs)) {
            viewPager.setAdapter(new TabsAdapter(getChildFragmentManager(), getActivity(), tabs));
            tabLayout.setupWithViewPager(viewPager);
            currentTabIndex = 0;
            viewPager.setCurrentItem(currentTabIndex);
        }
    }

    /**
     * 添加导航页签
     * 
     * @param titleRes 标题
     * @param clazz
     *            导航页签对应显示的Class
     */
    public void addTab(@StringRes int titleRes, Class<? extends BaseUIFragment> clazz) {
        addTab(getString(titleRes), clazz, null);
    }

    /**
     * 添加导航页签
     * 
     * @param title 标题
     * @param clazz
     *            导航页签对应显示的Class
     */
    public void addTab(String title, Class<? extends BaseUIFragment> clazz) {
        addTab(title, clazz, null);
    }

    /**
     * 添加导航页签
     * 
     * @param titleRes 标题
     * @param clazz
     *            导航页签对应显示的Class
     * @param args
     *            传递的参数
     */
    public void addTab(@StringRes int titleRes, Class<? extends BaseUIFragment> clazz, Bundle args) {
        addTab(getString(titleRes), clazz, args);
    }

    /**
     * 添加导航页签
     * 
     * @param title 标题
     * @param clazz
     *            导航页签对应显示的Class
     * @param args
     *            传递的参数
     */
    public void addTab(String title, Class<? extends BaseUIFragment> clazz, Bundle args) {
        // Ignored before the TabLayout exists or when the title is empty. The fragment is
        // instantiated here with args as its arguments, not when its page is first shown.
        if (tabLayout != null && StringUtils.isNotEmpty(title)) {
            BaseUIFragment fragment = (BaseUIFragment) Fragment.instantiate(activity, clazz.getName(), args);
            if (tabs == null) {
                tabs = new ArrayList<TabInfo>(4);
            }
            final TabInfo tabInfo = new TabInfo();
            tabInfo.setTitle(title);
            tabInfo.setFragment(fragment);
            tabs.add(tabInfo);
        }
    }

    /**
     * 初始化导航页签
     */
    protected abstract void initTabs();

    /**
     * UI渲染接口
     */
    protected abstract void initContent();

}
