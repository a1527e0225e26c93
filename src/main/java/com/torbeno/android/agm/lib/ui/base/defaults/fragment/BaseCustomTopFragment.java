/*
 * Shows a custom view in the app bar frame, with the content padded to sit below it, and reports
 * page start and end to MobclickAgent on resume and pause. createView inflates the custom top
 * layout and runs initContent, where the subclass sets the top view. It then applies padding
 * matching the measured height of the top view, unless a call with true has already done so.
 */
package com.torbeno.android.agm.lib.ui.base.defaults.fragment;

import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import res.AppResources;

import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 增加了自定义顶部视图的BaseFragment
 */
public abstract class BaseCustomTopFragment extends BaseUIFragment {

    private View customTopView;
    /**
     * True only after applyCustomTopPadding(true) ran with a top view set.
     */
    private boolean paddingApplied;

    @Override
    protected View createView() {
        setRootLayout(AppResources.layout.res_activity_base_custom_top);
        View view = super.createView();
        initContent();
        // Only a call with true from initContent skips this step. After a call with false, padding
        // is still applied here.
        if (!paddingApplied) {
            applyCustomTopPadding(true);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The simple class name is the page name, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    /**
     * 自定义顶部视图
     */
    public void setCustomTopLayout(@LayoutRes int res) {
        // A resource id of 0 is ignored; the inflated view has no parent until it is added below.
        if (res > 0) {
            setCustomTopView(LayoutInflater.from(activity).inflate(res, null));
        }
    }

    /**
     * 自定义顶部
     */
    public void setCustomTopView(View topView) {
        // getRootView must already exist, so call this from initContent or later.
        this.customTopView = topView;
        FrameLayout appBarLayout = (FrameLayout) getRootView().findViewById(AppResources.id.base_id_appbar_root);
        appBarLayout.addView(topView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 设置自定义顶部颜色
     */
    public void setCustomTopBackgroundColor(int color) {
        // Does nothing before the root view exists.
        View rootView = getRootView();
        if (rootView != null) {
            FrameLayout appBarLayout = (FrameLayout) rootView.findViewById(AppResources.id.base_id_appbar_root);
            appBarLayout.setBackgroundColor(color);
        }
    }

    /**
     * 设置自定义顶部颜色
     */
    public void setCustomTopBackgroundColorRes(@ColorRes int resId) {
        setCustomTopBackgroundColor(ContextCompat.getColor(activity, resId));
    }

    /**
     * 自动填充顶栏长度
     */
    public void applyCustomTopPadding(boolean apply) {
        // Does nothing without a top view. measure(0, 0) uses UNSPECIFIED specs, so the padding is
        // the view's natural height, or 0 when apply is false.
        if (customTopView != null) {
            this.paddingApplied = apply;
            View contentView = getRootView().findViewById(AppResources.id.base_id_container);
            customTopView.measure(0, 0);
            contentView.setPadding(0, apply ? customTopView.getMeasuredHeight() : 0, 0, 0);
        }
    }

    /**
     * Called from createView once the root view exists, before the default padding step.
     */
    protected abstract void initContent();

}
