/*
 * Builds bottom tabs with a FragmentTabHost. addTab only records a TabInfo with title, icon,
 * fragment class and arguments in the list created in initData. createView runs initContent and
 * sets the host up against the content root. It then turns each recorded tab into a host tab with
 * an inflated indicator, or adds an EmptyFragment placeholder when there are none. A listener or
 * tab index set before the host exists is applied after it is built. The loading, retry and empty
 * overrides hide the content container while those states show.
 */
package com.torbeno.android.agm.lib.ui.base.defaults.fragment;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import app.util.CollectionUtils;
import app.util.StringUtils;

import res.AppResources;

import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;
import com.torbeno.android.agm.lib.ui.base.TabInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于底部导航栏的BaseFragment
 */
public abstract class BaseNavFragment extends BaseUIFragment {

    private View                    containerView;
    /**
     * Null until createView; the host-dependent methods do nothing while it is null.
     */
    private FragmentTabHost         tabHost;
    private TabHost.OnTabChangeListener tabChangeListener;
    private List<TabInfo>              tabs;
    /**
     * The requested tab, kept until the host exists and then applied in createView.
     */
    private int                     currentTabIndex;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        tabs = new ArrayList<TabInfo>(4);
    }

    @Override
    protected View createView() {
        setRootLayout(AppResources.layout.res_activity_base_nav);
        View view = super.createView();
        containerView = view.findViewById(AppResources.id.base_id_container);
        // Tabs added in initContent become host tabs below. Tabs added later stay only in the list
        // until rebuildTabs.
        initContent();
        tabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
        // Setup must come before any addTab on the host; tab fragments go into
        // base_id_content_root.
        tabHost.setup(activity, getChildFragmentManager(), AppResources.id.base_id_content_root);
        // A null divider removes the lines between tab indicators.
        tabHost.getTabWidget().setDividerDrawable(null);
        if (CollectionUtils.isNotEmpty(tabs)) {
            for (int i = 0; i < tabs.size(); i++) {
                TabInfo tabInfo = tabs.get(i);
                // The tag is the class name plus the position, for example Name0 and Name1, so the
                // same class can back two tabs. The icon comes from the type field.
                tabHost.addTab(
                        tabHost.newTabSpec(tabInfo.getFragmentClass().getName() + i).setIndicator(
                                buildTabIndicatorView(tabInfo.getTitle(), tabInfo.getType())), tabInfo
                                .getFragmentClass(), tabInfo.getArguments());
            }
        } else { // 提供空的TAB否则会报异常
            // A placeholder tab with no title and a plain drawable icon.
            tabHost.addTab(tabHost.newTabSpec(EmptyFragment.class.getName()).setIndicator(
                    buildTabIndicatorView(null, AppResources.drawable.res_color_white_rect_btn_normal)), EmptyFragment.class, null);
        }
        // Applies the listener and index that may have been set before the host existed.
        setOnTabChangeListener(tabChangeListener);
        selectTab(currentTabIndex);
        return view;
    }

    /**
     * 添加导航页签
     * 
     * @param titleRes 标题
     * @param resImg
     *            图片
     * @param clazz
     *            Class
     */
    public void addTab(@StringRes int titleRes, @DrawableRes int resImg, Class<? extends BaseUIFragment> clazz) {
        addTab(getString(titleRes), resImg, clazz, null);
    }

    /**
     * 添加导航页签
     * 
     * @param titleRes 标题
     * @param resImg
     *            图片
     * @param clazz
     *            Class
     * @param args
     *            参数
     */
    public void addTab(@StringRes int titleRes, @DrawableRes int resImg, Class<? extends BaseUIFragment> clazz,
            Bundle args) {
        addTab(getString(titleRes), resImg, clazz, args);
    }

    /**
     * 添加导航页签
     * 
     * @param title 标题
     * @param resImg
     *            图片
     * @param clazz
     *            Class
     */
    public void addTab(String title, @DrawableRes int resImg, Class<? extends BaseUIFragment> clazz) {
        addTab(title, resImg, clazz, null);
    }

    /**
     * 添加导航页签
     * 
     * @param title 标题
     * @param resImg
     *            图片
     * @param clazz
     *            Class
     * @param args
     *            Bundle
     */
    public void addTab(String title, @DrawableRes int resImg, Class<? extends BaseUIFragment> clazz, Bundle args) {
        // Only records the tab; the host is not touched here. Tabs recorded after createView
        // appear after rebuildTabs.
        TabInfo tabInfo = new TabInfo();
        tabInfo.setTitle(title);
        tabInfo.setType(resImg);
        tabInfo.setFragmentClass(clazz);
        tabInfo.setArguments(args);
        tabs.add(tabInfo);
    }

    /**
     * 设置tab Icon提醒
     * @param index
     * @param visibility
     */
    public void setTabDotVisibility(int index, int visibility){
        // getChildTabViewAt returns null for a missing index, so those calls are ignored. The
        // indicator layout must contain base_id_tab_dot.
        if (tabHost != null) {
            View view = tabHost.getTabWidget().getChildTabViewAt(index);
            if (view != null) {
                view.findViewById(AppResources.id.base_id_tab_dot).setVisibility(visibility);
            }
        }
    }
    
    /**
     * 清空Tab
     */
    public void clearTabs() {
        // Clears the host tabs and the recorded list together; does nothing before the host
        // exists.
        if (tabHost != null) {
            tabHost.clearAllTabs();
            if (CollectionUtils.isNotEmpty(tabs)) {
                tabs.clear();
            }
        }
    }

    /**
     * 重新绘制Tab
     */
    public void rebuildTabs() {
        // Appends a host tab for every recorded tab. After clearTabs, add the new tabs with addTab
        // and then call this.
        if (tabHost != null && CollectionUtils.isNotEmpty(tabs)) {
            for (int i = 0; i < tabs.size(); i++) {
                TabInfo tabInfo = tabs.get(i);
                tabHost.addTab(
                        tabHost.newTabSpec(tabInfo.getFragmentClass().getName() + i).setIndicator(
                                buildTabIndicatorView(tabInfo.getTitle(), tabInfo.getType())), tabInfo
                                .getFragmentClass(), tabInfo.getArguments());
            }
        }
    }

    /**
     * 选择Tab(默认选中)
     * 
     * @param index
     */
    public void selectTab(int index) {
        // The index is stored even when it cannot be applied yet; it is applied only when the host
        // exists and the index is inside the list.
        currentTabIndex = index;
        if (tabHost != null && index >= 0 && index < tabs.size()) {
            tabHost.setCurrentTab(index);
        }
    }

    /**
     * 返回当前选中的Tab索引
     */
    public int getCurrentTab() {
        // Returns 0 before the host exists.
        return tabHost != null ? tabHost.getCurrentTab() : 0;
    }

    /**
     * 添加Tab选择事件
     */
    public void setOnTabChangeListener(TabHost.OnTabChangeListener listener) {
        // Stored so createView can pass it to the host once the host is built.
        this.tabChangeListener = listener;
        if (tabHost != null) {
            tabHost.setOnTabChangedListener(listener);
        }
    }

    /**
     * The container is hidden while the retry view shows and shown again afterwards.
     */
    @Override
    public void setRetryVisible(boolean visible) {
        super.setRetryVisible(visible);
        if (visible) {
            if (containerView != null) {
                containerView.setVisibility(View.GONE);
            }
        } else {
            if (containerView != null) {
                containerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same container handling as for retry, applied to the loading view.
     */
    @Override
    public void setLoadingVisible(boolean visible) {
        super.setLoadingVisible(visible);
        if (visible) {
            if (containerView != null) {
                containerView.setVisibility(View.GONE);
            }
        } else {
            if (containerView != null) {
                containerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same container handling as for retry, applied to the empty view.
     */
    @Override
    public void setEmptyVisible(boolean visible) {
        super.setEmptyVisible(visible);
        if (visible) {
            if (containerView != null) {
                containerView.setVisibility(View.GONE);
            }
        } else {
            if (containerView != null) {
                containerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Resolves the title resource and builds the same indicator.
     */
    private View buildTabIndicator(@StringRes int titleRes, @DrawableRes int rid) {
        return buildTabIndicatorView(getString(titleRes), rid);
    }

    /**
     * The indicator is inflated without a parent and the icon is set as the image background. A
     * null or empty title hides the text, as the placeholder tab does.
     */
    private View buildTabIndicatorView(String title, @DrawableRes int rid) {
        View view = LayoutInflater.from(activity).inflate(AppResources.layout.res_layout_base_navbar_tab_indicator, null);
        ImageView img = (ImageView) view.findViewById(AppResources.id.base_id_tab_img);
        img.setBackgroundResource(rid);
        TextView titleView = (TextView) view.findViewById(AppResources.id.base_id_tab_text);
        if (StringUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        return view;
    }

    /**
     * UI渲染接口
     */
    protected abstract void initContent();

    /**
     * 空Fragment
     */
    public static class EmptyFragment extends BaseFullFragment {
        /**
         * Both hooks are empty, so the placeholder tab shows only the bare full layout.
         */
        @Override
        protected void initViews() {
        }

        @Override
        protected void initListeners() {
        }
    }

}
