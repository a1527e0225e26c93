/*
 * Activity base that switches the window to fullscreen, hiding the status bar, and installs its
 * own root layout before the base class binds views.
 */
package com.torbeno.android.agm.lib.ui.base.defaults.activity;

import android.view.WindowManager;

import resource.R;

import com.torbeno.android.agm.lib.ui.base.BaseUIActivity;

/**
 * 默认封装的不含标题栏的Activity基类提供了Activity的模板框架
 */
public abstract class BaseFullActivity extends BaseUIActivity {

    @Override
    protected void bindViews() {
        // The flag is set only when missing, so an already fullscreen window is left untouched.
        if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setRawContentView(R.layout.res_activity_base_full);

        super.bindViews();
    }
}
