/*
 * Looks up string resources through the application context, so callers need no Activity.
 */
package com.zendetro.jxgj.utils;

import com.zendetro.jxgj.system.globe.App;

/**
 * 读取应用资源
 */
public class ResourceUtils {

    public static String getString(int resId) {
        return App.getContext().getString(resId);
    }
}
