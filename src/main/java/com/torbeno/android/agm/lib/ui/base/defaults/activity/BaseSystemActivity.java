/*
 * Tints the system bars of an activity through SystemBarTintManager, makes them translucent if
 * asked, and pads the content so it sits clear of them. initData sets both translucent window
 * flags and then creates the tint manager. bindViews then turns on the status bar tint, turns off
 * the navigation bar tint and installs the base layout. It then pads that layout's root and calls
 * the subclass hook notifyRetry before super.bindViews. Every public setter does nothing until the
 * tint manager exists, so call them from bindViews or later. The two remembered translucency
 * booleans let one bar change without losing the padding state of the other.
 */
package com.torbeno.android.agm.lib.ui.base.defaults.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import res.AppResources;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import com.torbeno.android.agm.lib.ui.base.BaseUIActivity;

public abstract class BaseSystemActivity extends BaseUIActivity {

    private SystemBarTintManager tintManager;
    private boolean statusBarTranslucent;
    private boolean navBarTranslucent;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Both window flags are set here so they are already on the window when the tint manager
        // is constructed below.
        applyTranslucentStatusFlag(true);
        applyTranslucentNavFlag(true);
        tintManager = new SystemBarTintManager(this);
    }

    @Override
    protected void bindViews() {
        // 默认状态栏
        setStatusBarEnabled(true);
        // The order of calls through setSystemBarsTranslucent matters. Padding reads
        // isStatusBarTintEnabled and looks up base_id_root in the layout, so the enable calls and
        // setRawContentView must run first. With these defaults the top padding is the status bar
        // height and the bottom padding is 0, because the navigation tint is disabled.
        setStatusBarColorRes(AppResources.color.res_color_statusbar);
        // 默认底栏
        setNavBarEnabled(false);
        // 添加默认布局
        setRawContentView(AppResources.layout.res_activity_base_system);
        // 默认自适应
        setSystemBarsTranslucent(true);
        // Runs after the layout and padding are in place and before the superclass binds its
        // views.
        notifyRetry();
        super.bindViews();
    }

    /**
     * Also sets or clears the translucent status flag so the window matches the tint. Padding is
     * not recomputed here; call one of the translucent setters afterwards to refresh it.
     */
    public void setStatusBarEnabled(boolean enabled) {
        if (tintManager != null) {
            applyTranslucentStatusFlag(enabled);
            tintManager.setStatusBarTintEnabled(enabled);
        }
    }

    /**
     * The color's own alpha channel, a value from 0 to 255, is also passed on as the bar alpha.
     */
    public void setStatusBarColor(int color) {
        if (tintManager != null) {
            tintManager.setStatusBarTintColor(color);
            tintManager.setStatusBarAlpha(Color.alpha(color));
        }
    }

    public void setStatusBarColorRes(@ColorRes int res) {
        setStatusBarColor(ContextCompat.getColor(this, res));
    }

    /**
     * Replaces the tint with a drawable and leaves the alpha as it was.
     */
    public void setStatusBarDrawableRes(@DrawableRes int res) {
        if (tintManager != null) {
            tintManager.setStatusBarTintResource(res);
        }
    }

    /**
     * Mirrors setStatusBarEnabled for the navigation bar; padding is likewise not recomputed here.
     */
    public void setNavBarEnabled(boolean enabled) {
        if (tintManager != null) {
            applyTranslucentNavFlag(enabled);
            tintManager.setNavigationBarTintEnabled(enabled);
        }
    }

    public void setNavBarColor(int color) {
        if (tintManager != null) {
            tintManager.setNavigationBarTintColor(color);
            tintManager.setNavigationBarAlpha(Color.alpha(color));
        }
    }

    public void setNavBarColorRes(@ColorRes int res) {
        setNavBarColor(ContextCompat.getColor(this, res));
    }

    /**
     * Sets both remembered states at once and recomputes both paddings.
     */
    public void setSystemBarsTranslucent(boolean translucent) {
        statusBarTranslucent = translucent;
        navBarTranslucent = translucent;
        applyContentPadding(translucent, translucent);
    }

    /**
     * Changes only the top side; the bottom uses the remembered navigation state.
     */
    public void setStatusBarTranslucent(boolean translucent) {
        statusBarTranslucent = translucent;
        applyContentPadding(translucent, navBarTranslucent);
    }

    public void setNavBarTranslucent(boolean translucent) {
        navBarTranslucent = translucent;
        applyContentPadding(statusBarTranslucent, translucent);
    }

    private void applyTranslucentStatusFlag(boolean enabled) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (enabled) {
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        win.setAttributes(winParams);
    }

    private void applyTranslucentNavFlag(boolean enabled) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (enabled) {
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        } else {
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        }
        win.setAttributes(winParams);
    }

    /**
     * Does nothing before the tint manager exists. A side is padded only when its flag is true and
     * its tint is enabled. For example, (true, true) with navigation tint off gives top = status
     * bar height and bottom = 0. Left and right are always 0.
     */
    private void applyContentPadding(boolean statusBar, boolean navBar) {
        if (tintManager != null) {
            // 状态栏不存在或没有自适应模式时不需要设置padding属性
            int paddingTop = (statusBar && tintManager.isStatusBarTintEnabled() ? tintManager.getConfig().getStatusBarHeight() : 0);
            int paddingBottom = (navBar && tintManager.isNavBarTintEnabled() ? tintManager.getConfig().getNavigationBarHeight() : 0);
            findViewById(AppResources.id.base_id_root).setPadding(0, paddingTop, 0, paddingBottom);
        }
    }

    /**
     * Subclass hook called from bindViews once the layout and padding are set.
     */
    protected abstract void notifyRetry();
}
