/*
 * Fragment version of the bottom tab layout. It inflates the same root layout, lets the subclass
 * add tabs in initContent, then builds a FragmentTabHost whose fragments are nested through the
 * child fragment manager. Tabs, the selected index and the change listener are stored first and
 * applied once the host exists; later tab changes follow the clearTabs, addTab, rebuildTabs order.
 * Loading, retry and empty overlays hide the tab container. Unlike the activity version, it does
 * no system bar tinting or padding.
 */
package com.torbeno.android.agm.lib.ui.base.defaults.activity;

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

import resource.R;

import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;
import com.torbeno.android.agm.lib.ui.base.TabInfo;
import com.torbeno.android.agm.lib.ui.base.defaults.fragment.BaseFullFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseNavFragment extends BaseUIFragment {

    private View tabContainer;
    private FragmentTabHost tabHost;
    /**
     * Tab definitions in display order; created in initData and read when createView builds the
     * host.
     */
    private List<TabInfo> tabs;
    /**
     * Index requested at any time, applied when createView builds the host.
     */
    private int currentTabIndex;
    private TabHost.OnTabChangeListener tabChangeListener;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        tabs = new ArrayList<TabInfo>(4);
    }

    @Override
    protected View createView() {
        // The root layout must be set before super.createView inflates it. initContent then runs
        // before the tab host is built, so tab calls made there are stored and applied below.
        setRootLayout(R.layout.res_activity_base_nav);
        View view = super.createView();
        // Found before initContent, so overlay setters called there can already hide it.
        tabContainer = view.findViewById(R.id.base_id_container);

        initContent();

        tabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
        // The child fragment manager nests the tab fragments inside this fragment, and the
        // activity field serves as the host context.
        tabHost.setup(activity, getChildFragmentManager(), R.id.base_id_content_root);
        tabHost.getTabWidget().setDividerDrawable(null);

        if (CollectionUtils.isNotEmpty(tabs)) {
            for (int i = 0; i < tabs.size(); i++) {
                TabInfo info = tabs.get(i);
                // The tag is the class name plus the index, which keeps tags distinct when a class
                // is reused.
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
        // Applies what initContent recorded; with only the placeholder tab, the stored index is
        // not applied because tabs is empty.
        setOnTabChangeListener(tabChangeListener);
        setCurrentTab(currentTabIndex);
        return view;
    }

    protected abstract void initContent();

    /**
     * 动态添加Tab
     *
     * @param title    : 标题资源引用
     * @param iconRes: 图标资源引用
     * @param cls      : Fragment类引用
     */
    public void addTab(@StringRes int title, @DrawableRes int iconRes, Class<? extends BaseUIFragment> cls) {
        // The title resource is resolved through the fragment's resources, then passed to the
        // String overload.
        addTab(getString(title), iconRes, cls, null);
    }

    /**
     * 动态添加Tab
     *
     * @param title    : 标题资源引用
     * @param iconRes: 图标资源引用
     * @param cls      : Fragment类引用
     * @param bundle   : 传入Fragment实例中的Bundle对象
     */
    public void addTab(@StringRes int title, @DrawableRes int iconRes, Class<? extends BaseUIFragment> cls, Bundle bundle) {
        addTab(getString(title), iconRes, cls, bundle);
    }

    /**
     * 动态添加Tab
     *
     * @param title    : 自定义标题
     * @param iconRes: 图标资源引用
     * @param cls      : Fragment类引用
     */
    public void addTab(String title, @DrawableRes int iconRes, Class<? extends BaseUIFragment> cls) {
        addTab(title, iconRes, cls, null);
    }

    /**
     * 动态添加Tab
     *
     * @param title    : 自定义标题
     * @param iconRes: 图标资源引用
     * @param cls      : Fragment类引用
     * @param bundle   : 传入Fragment实例中的Bundle对象
     */
    public void addTab(String title, @DrawableRes int iconRes, Class<? extends BaseUIFragment> cls, Bundle bundle) {
        TabInfo info = new TabInfo();
        info.setTitle(title);
        info.setType(iconRes);
        info.setFragmentClass(cls);
        info.setArguments(bundle);
        // Only records the tab; after createView it shows once rebuildTabs runs.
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
            // An out-of-range index gives a null child, and the call then does nothing.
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
        if (tabHost != null) {
            // Does nothing before createView; the list is emptied along with the host, so tabs
            // must be re-added before rebuildTabs.
            tabHost.clearAllTabs();
            if (CollectionUtils.isNotEmpty(tabs)) {
                tabs.clear();
            }
        }
    }

    /**
     * 重创建Tab
     */
    public void rebuildTabs() {
        // Adds every recorded tab on top of any existing ones, so clearTabs must come first to
        // avoid duplicates.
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
            // The index is stored regardless, but applied only between 0 and tabs.size() - 1.
            if (index >= 0 && index < tabs.size()) {
                tabHost.setCurrentTab(index);
            }
        }
    }

    /**
     * 获取当前显示Tab的索引
     */
    public int getCurrentTab() {
        // Returns 0 until createView has built the host.
        return tabHost != null ? tabHost.getCurrentTab() : 0;
    }

    /**
     * 设置切换Tab的监听器
     *
     * @param listener : 监听器对象
     */
    public void setOnTabChangeListener(TabHost.OnTabChangeListener listener) {
        // Stored so that a listener set in initContent is attached when the host is built.
        tabChangeListener = listener;
        if (tabHost != null) {
            tabHost.setOnTabChangedListener(listener);
        }
    }

    @Override
    public void setRetryVisible(boolean visible) {
        // Each overlay setter hides the tab container while its overlay is shown and restores it
        // when the overlay is hidden.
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

    @Override
    public void setLoadingVisible(boolean visible) {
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

    @Override
    public void setEmptyVisible(boolean visible) {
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

    private View createTabIndicatorRes(@StringRes int title, @DrawableRes int iconRes) {
        return createTabIndicator(getString(title), iconRes);
    }

    /**
     * Uses the activity as inflater context; an empty title hides the label, and the icon becomes
     * the image view's background.
     */
    private View createTabIndicator(String title, @DrawableRes int iconRes) {
        View view = LayoutInflater.from(activity).inflate(R.layout.res_layout_base_navbar_tab_indicator, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.base_id_tab_img);
        imageView.setBackgroundResource(iconRes);

        TextView textView = (TextView)view.findViewById(R.id.base_id_tab_text);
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
         * The hooks are empty because the placeholder tab shows nothing.
         */
        @Override
        protected void initViews() {

        }

        @Override
        protected void initListeners() {

        }
    }
}
