/*
 * Sets up a full-screen activity whose window draws under a translucent status bar, with a
 * SystemBarTintManager painting a colored view behind that bar. bindViews follows a fixed order
 * before handing over to the superclass: turn the translucent flag on, create the tint manager,
 * enable tint and set its color, install the raw layout, then pad the root view so content clears
 * both system bars. The tint and padding methods do nothing while tintManager is null, which is
 * why it is created before any of them run.
 */
package com.torbeno.android.agm.lib.ui.base.defaults.activity;

import android.graphics.Color;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import res.AppResources;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import com.torbeno.android.agm.lib.ui.base.BaseUIActivity;

/**
 * Full-screen activity drawn under a translucent, tinted status bar.
 */
public abstract class BaseCustomFullActivity extends BaseUIActivity {
    private boolean topInsetEnabled;
    private boolean bottomInsetEnabled;

    private SystemBarTintManager tintManager;

    @Override
    protected void bindViews() {
        setTranslucentStatus(true);
        // Created after the translucent flag is set and before the tint setters, which skip their
        // work while this field is null.
        tintManager = new SystemBarTintManager(this);
        setStatusBarTintEnabled(true);
        setStatusBarColorRes(AppResources.color.main_gray_color_4);

        // The layout must be in place before the padding step, because applyPadding finds the root
        // view by id inside it.
        setRawContentView(AppResources.Layouts.res_activity_base_full);

        setSystemBarPadding(true);

        super.bindViews();
    }

    public void setSystemBarPadding(boolean enabled) {
        topInsetEnabled = enabled;
        bottomInsetEnabled = enabled;
        applyPadding(enabled, enabled);
    }

    /**
     * Pads the root view's top by the status bar height and its bottom by the navigation bar
     * height, both read from the tint manager's config. A false flag gives 0 on that side, so a 24
     * px status bar and a 48 px navigation bar with both flags true give padding (0, 24, 0, 48).
     */
    private void applyPadding(boolean usingStatus_, boolean usingNavi_) {
        if (tintManager != null) {
            int topPadding = usingStatus_ ? tintManager.getConfig().getStatusBarHeight() : 0;
            int bottomPadding = usingNavi_ ? tintManager.getConfig().getNavigationBarHeight() : 0;
            findViewById(AppResources.Ids.base_id_root).setPadding(0, topPadding, 0, bottomPadding);
        }
    }

    /**
     * The attributes object is changed and then written back, because editing it alone does not
     * update the window.
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public void setStatusBarTintEnabled(boolean colored) {
        if (tintManager != null) {
            setTranslucentStatus(colored);
            tintManager.setStatusBarTintEnabled(colored);
        }
    }

    /**
     * The bar's alpha comes from the color's own alpha byte, so a color with alpha 0x80 gives a
     * bar about half transparent.
     */
    public void setStatusBarColor(int color) {
        if (tintManager != null) {
            tintManager.setStatusBarTintColor(color);
            tintManager.setStatusBarAlpha(Color.alpha(color));
        }
    }

    public void setStatusBarColorRes(@ColorRes int color) {
        setStatusBarColor(ContextCompat.getColor(this, color));
    }
}
