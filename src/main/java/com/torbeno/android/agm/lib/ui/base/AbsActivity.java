/*
 * Base activity that drives setup from onCreate through four abstract hooks, always in the order
 * data, view binding, listeners, view setup.
 */
package com.torbeno.android.agm.lib.ui.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public abstract class AbsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hooks run after the platform onCreate; initData gets the same Bundle, which is null on a
        // first launch.
        super.onCreate(savedInstanceState);

        // 初始化数据
        initData(savedInstanceState);

        // 绑定 View
        bindViews();

        // 初始化 Listener
        initListeners();

        // 初始化 View
        initViews();
    }

    /**
     * 初始化数据
     */
    abstract protected void initData(Bundle savedInstanceState);

    /**
     * 绑定 View
     */
    abstract protected void bindViews();

    /**
     * 初始化 View
     */
    abstract protected void initViews();

    /**
     * 初始化 Listener
     */
    abstract protected void initListeners();
}
