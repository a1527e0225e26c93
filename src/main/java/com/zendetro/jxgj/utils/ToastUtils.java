/*
 * Shows a short toast through the application context, so any screen can call it without passing a
 * Context.
 */
package com.zendetro.jxgj.utils;

import android.widget.Toast;

import com.zendetro.jxgj.system.globe.App;

/**
 * 提示，须在主线程调用
 */
public class ToastUtils {

    public static void showToast(String msg) {
        Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
