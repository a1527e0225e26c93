/*
 * Inflates the bar-less full layout and reports page start and end to MobclickAgent on resume and
 * pause, using the subclass's simple name.
 */
package com.torbeno.android.agm.lib.ui.base.defaults.fragment;

import android.view.View;

import res.AppResources;

import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 用于展示纯粹的BaseFragment，无任何导航栏
 */
public abstract class BaseFullFragment extends BaseUIFragment {

    @Override
    protected View createView() {
        setRootLayout(AppResources.layout.res_activity_base_full);
        return super.createView();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

}
