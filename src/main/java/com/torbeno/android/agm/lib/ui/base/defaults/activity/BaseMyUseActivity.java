/*
 * Activity base that only installs its own root layout and leaves the rest of view binding to the
 * base class.
 */
package com.torbeno.android.agm.lib.ui.base.defaults.activity;

import resource.R;

import com.torbeno.android.agm.lib.ui.base.BaseUIActivity;

public abstract class BaseMyUseActivity extends BaseUIActivity {

    @Override
    protected void bindViews() {
        setRawContentView(R.layout.res_activity_base_my_use);
        super.bindViews();
    }
}
