/*
 * Base dialog that runs the same setup hooks as the base activity from onCreate, with initData
 * optional and empty by default, but calls initViews before initListeners.
 */
package com.torbeno.android.agm.lib.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public abstract class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData(savedInstanceState);

        bindViews();

        initViews();

        initListeners();
    }

    /**
     * Overriding is optional; the Bundle is whatever onCreate received.
     */
    protected void initData(Bundle savedInstanceState) {
    }

    protected abstract void bindViews();

    protected abstract void initViews();

    protected abstract void initListeners();
}
