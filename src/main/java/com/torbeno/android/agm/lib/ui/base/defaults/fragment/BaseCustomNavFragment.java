/*
 * Hosts a custom bottom navigation view whose child views act as tabs, with each tab showing a
 * child fragment in the content root. The nav view must be set, normally in initContent, before
 * addTab does anything. The first tab added is selected at once and its fragment committed; the
 * fragments of later tabs are created on their first selection. Switching tabs detaches the
 * current fragment and adds or reattaches the next, so one tab fragment is attached at a time.
 * Tabs are identified by a generated title that also serves as the fragment tag. The loading,
 * retry and empty overrides hide the content container while those states show.
 */
package com.torbeno.android.agm.lib.ui.base.defaults.fragment;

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
import android.widget.FrameLayout;
import android.widget.TabHost;

import app.util.Logger;

import res.AppResources;

import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;
import com.torbeno.android.agm.lib.ui.base.TabInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于添加自定义底部导航栏的BaseFragment
 */
public abstract class BaseCustomNavFragment extends BaseUIFragment {

	/**
	 * Content container looked up in createView; the state overrides hide and show it.
	 */
	private View containerView;
	/**
	 * Stays null until setCustomNavView accepts a ViewGroup; both addTab overloads do nothing
	 * while it is null.
	 */
	private View customNavView;
	private TabHost.OnTabChangeListener tabChangeListener;
	/**
	 * Created in initData, so tabs can be added from initContent.
	 */
	private List<TabInfo> tabs;
	/**
	 * The tab whose fragment is attached; set to the first tab added and replaced by selectTab.
	 */
	private TabInfo currentTab;

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		tabs = new ArrayList<TabInfo>(4);
	}

	@Override
	protected View createView() {
		// The root layout is set before super.createView so that call builds from it. initContent
		// runs after the container lookup so subclasses can set the nav view and add tabs there.
		setRootLayout(AppResources.layout.res_activity_base_custom_nav);
		View view = super.createView();
		containerView = view.findViewById(AppResources.id.base_id_container);
		initContent();
		super.createView();
		return view;
	}

	/**
	 * 自定义导航视图
	 */
	public void setCustomNavLayout(@LayoutRes int res) {
		// A resource id of 0 is ignored. The view is inflated without a parent, so its size comes
		// from the addView call below.
		if (res > 0) {
			setCustomNavView(LayoutInflater.from(activity).inflate(res, null));
		}
	}

	/**
	 * 自定义导航视图
	 */
	public void setCustomNavView(@NonNull View navView) {
		// A view that is not a ViewGroup is only logged; customNavView keeps its previous value.
		if (navView instanceof ViewGroup) {
			this.customNavView = navView;
			// Needs the root view, so call this from initContent or later.
			FrameLayout appBarLayout = (FrameLayout) getRootView().findViewById(AppResources.id.base_id_navbar_custom_root);
			appBarLayout.addView(navView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			Logger.e("Custom nav isn't a ViewGroup!");
		}
	}

	/**
	 * 设置自定义导航栏颜色
	 */
	public void setCustomNavBackgroundColor(int color) {
		FrameLayout appBarLayout = (FrameLayout) getRootView().findViewById(AppResources.id.base_id_navbar_custom_root);
		appBarLayout.setBackgroundColor(color);
	}

	/**
	 * 设置自定义导航栏颜色
	 */
	public void setCustomNavBackgroundColorRes(@ColorRes int resId) {
		setCustomNavBackgroundColor(ContextCompat.getColor(activity, resId));
	}

	/**
	 * 添加导航页签
	 * 
	 * @param id
	 *            导航页签的焦点View的Id
	 * @param clazz
	 *            导航页签对应显示的Class
	 */
	public void addTab(@IdRes int id, @NonNull Class<? extends BaseUIFragment> clazz) {
		addTab(id, clazz, null);
	}

	/**
	 * 添加导航页签
	 * 
	 * @param tabView
	 *            导航页签的焦点View
	 * @param clazz
	 *            导航页签对应显示的Class
	 */
	public void addTab(@NonNull View tabView, @NonNull Class<? extends BaseUIFragment> clazz) {
		addTab(tabView, clazz, null);
	}

	/**
	 * 添加带参数导航页签
	 * 
	 * @param id
	 *            导航页签的焦点View的Id
	 * @param clazz
	 *            导航页签对应显示的Class
	 * @param args
	 *            传递的参数
	 */
	public void addTab(@IdRes int id, @NonNull Class<? extends BaseUIFragment> clazz, Bundle args) {
		// The id is looked up inside the custom nav view and the result is passed on as the tab
		// view.
		if (customNavView != null) {
			addTab(customNavView.findViewById(id), clazz, args);
		}
	}

	/**
	 * 添加带参数导航页签
	 * 
	 * @param tabView
	 *            导航页签的焦点View
	 * @param clazz
	 *            导航页签对应显示的Class
	 * @param args
	 *            传递的参数
	 */
	public void addTab(@NonNull View tabView, @NonNull Class<? extends BaseUIFragment> clazz, Bundle args) {
		if (customNavView != null) {
			final TabInfo tabInfo = new TabInfo();
			// The title is the class name plus the current count. A class added at positions 0 and
			// 2 therefore gets the titles Name0 and Name2. The title is used as the fragment tag
			// and is the key getCurrentTabIndex matches on.
			tabInfo.setTitle(clazz.getName() + tabs.size()); // 不可为空
			tabInfo.setFragmentClass(clazz);
			tabInfo.setArguments(args);
			tabInfo.setView(tabView);
			tabs.add(tabInfo);
			try {
				// Only the first tab added is marked selected and has its fragment committed at
				// once.
				if (currentTab == null) {
					currentTab = tabInfo;
					tabInfo.getView().setSelected(true);
					BaseUIFragment fragment = (BaseUIFragment) tabInfo.getFragmentClass().newInstance();
					fragment.setArguments(tabInfo.getArguments());
					tabInfo.setFragment(fragment);
					getChildFragmentManager().beginTransaction()
							.add(getContentRootId(), fragment, tabInfo.getTitle()).commit();
				} else {
					tabInfo.getView().setSelected(false);
				}
			} catch (java.lang.InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			// The list position is captured when the tab is added, so a click selects by that
			// index.
			final int index = tabs.size() - 1;
			tabView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(index);
				}
			});
		}
	}

	/**
	 * 选择导航页签
	 * 
	 * @param index
	 *            索引值
	 */
	public void selectTab(int index) {
		// Indexes out of range are ignored, and so is a selection of the tab already current.
		if (index >= 0 && index < tabs.size()) {
			int prevIndex = getCurrentTabIndex();
			if (prevIndex != index) {
				TabInfo nextTabInfo = tabs.get(index);
				FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
				// The fragment is created on first selection and then reused by attach on later
				// selections.
				if (nextTabInfo.getFragment() == null) {
					try {
						BaseUIFragment fragment = (BaseUIFragment) nextTabInfo.getFragmentClass().newInstance();
						fragment.setArguments(nextTabInfo.getArguments());
						nextTabInfo.setFragment(fragment);
					} catch (java.lang.InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
					// Detach keeps the old fragment in the child manager so it can be reattached
					// later.
					transaction.detach(currentTab.getFragment())
							.add(getContentRootId(), nextTabInfo.getFragment(), nextTabInfo.getTitle()).commit();
				} else {
					transaction.detach(currentTab.getFragment()).attach(nextTabInfo.getFragment()).commit();
				}
				currentTab = nextTabInfo;
				// Selected state moves from the previous tab view to the new one, and the listener
				// receives the new tab's title.
				tabs.get(prevIndex).getView().setSelected(false);
				currentTab.getView().setSelected(true);
				if (tabChangeListener != null) {
					tabChangeListener.onTabChanged(currentTab.getTitle());
				}
			}
		}
	}

	/**
	 * 返回当前选中导航页签的索引值
	 */
	public int getCurrentTabIndex() {
		// Matches the current tab by title with a linear search; if nothing matches it returns 0.
		int size = tabs.size();
		for (int i = 0; i < size; i++) {
			if (tabs.get(i).getTitle().equals(currentTab.getTitle())) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * 设置导航栏的事件监听
	 */
	public void setOnTabChangeListener(TabHost.OnTabChangeListener listener) {
		this.tabChangeListener = listener;
	}

	/**
	 * The container is hidden while the retry view shows and shown again when it hides; the check
	 * covers calls before createView.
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
	 * Called from createView once the container is found; this is where to set the nav view and
	 * add tabs.
	 */
	protected abstract void initContent();

}
