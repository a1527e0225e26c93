/*
 * Sets up an activity with a custom top bar placed in an app bar frame under a translucent tinted
 * status bar, and reports page resume and pause to the MobclickAgent analytics library under the
 * activity's simple class name. initData sets the translucent status flag and creates the tint
 * manager. bindViews then colors the status bar, installs the layout and root padding, runs the
 * subclass hooks notifyRetry and initContent, and pads the content container below the top bar
 * unless initContent already did so. hasNavigationBar is a standalone static check that reads a
 * framework resource and an emulator system property.
 */
package com.torbeno.android.agm.lib.ui.base.defaults.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import res.AppResources;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import com.torbeno.android.agm.lib.ui.base.BaseUIActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;

/**
 * Activity with a custom top bar laid out under a translucent, tinted status bar.
 */
public abstract class BaseCustomTopActivity extends BaseUIActivity {
    private boolean topInsetEnabled;
    private boolean bottomInsetEnabled;

    private SystemBarTintManager tintManager;

    private View customTop;
    private boolean customTopApplied;
    private boolean statusBarPaddingEnabled;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Uses the runtime subclass's simple name, so each subclass is reported as a separate
        // page; onPause ends the page under the same name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTranslucentStatus(true);
        // Created only after the translucent flag is set; the tint and padding methods below do
        // nothing while it is null.
        tintManager = new SystemBarTintManager(this);
    }

    @Override
    protected void bindViews() {
        setStatusBarTintEnabled(true);
        setStatusBarColorRes(AppResources.color.res_color_statusbar);

        // The navigation bar is not tinted here, but applyPadding does not check tint state, so
        // the root's bottom padding still equals the navigation bar height.
        setRawContentView(AppResources.Layouts.res_activity_base_custom_top);

        setSystemInsetsEnabled(true);

        notifyRetry();
        initContent();

        // Skipped if initContent already applied the padding itself, and has no effect when no top
        // bar was set.
        if (!customTopApplied) {
            applyCustomTopPadding(true);
        }

        super.bindViews();
    }

    protected abstract void notifyRetry();
    protected abstract void initContent();

    public void setStatusBarTintEnabled(boolean colored) {
        if (tintManager != null) {
            setTranslucentStatus(colored);
            tintManager.setStatusBarTintEnabled(colored);
        }
    }
    public void setStatusBarColor(int color) {
        if (tintManager != null) {
            tintManager.setStatusBarTintColor(color);
            tintManager.setStatusBarAlpha(Color.alpha(color));
        }
    }
    public void setStatusBarColorRes(@ColorRes int color) {
        setStatusBarColor(ContextCompat.getColor(this, color));
    }

    public void setNavBarTintEnabled(boolean colored) {
        if (tintManager != null) {
            setTranslucentNavigation(colored);
            tintManager.setNavigationBarTintEnabled(colored);
        }
    }
    public void setNavBarColor(int color) {
        if (tintManager != null) {
            tintManager.setNavigationBarTintColor(color);
            tintManager.setNavigationBarAlpha(Color.alpha(color));
        }
    }
    public void setNavBarColorRes(@ColorRes int color) {
        setNavBarColor(ContextCompat.getColor(this, color));
    }

    public void setSystemInsetsEnabled(boolean enabled) {
        topInsetEnabled = enabled;
        bottomInsetEnabled = enabled;
        applyPadding(enabled, enabled);
    }

    public void setTopInsetEnabled(boolean enabled) {
        topInsetEnabled = enabled;
        applyPadding(enabled, bottomInsetEnabled);
    }
    public void setBottomInsetEnabled(boolean enabled) {
        bottomInsetEnabled = enabled;
        applyPadding(topInsetEnabled, enabled);
    }

    public void inflateCustomTop(@LayoutRes int id) {
        if (id > 0) {
            setCustomTop(LayoutInflater.from(this).inflate(id, null));
        }
    }

    public void setCustomTop(View v) {
        // Kept so that applyCustomTopPadding can measure it; each call adds one more child to the
        // app bar frame.
        customTop = v;
        ((FrameLayout) findViewById(AppResources.Ids.base_id_appbar_root)).addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTopBackground(int color) {
        findViewById(AppResources.Ids.base_id_appbar_root).setBackgroundColor(color);
    }
    public void setCustomTopBackgroundRes(@ColorRes int color) {
        setCustomTopBackground(ContextCompat.getColor(this, color));
    }

    // pads the content container below the measured custom top view
    public void applyCustomTopPadding(boolean including) {
        // Worked case: a 56 px top bar, with status bar padding enabled and a 24 px status bar,
        // gives a container top padding of 56 + 24 = 80. With including false it gives 0 + 24 =
        // 24.
        if (customTop != null) {
            customTopApplied = true;
            View container = findViewById(AppResources.Ids.base_id_container);
            // Both measure specs are 0, which means UNSPECIFIED, so this yields the view's natural
            // height even before the first layout pass.
            customTop.measure(0, 0);
            int padding_top = including ? customTop.getMeasuredHeight() : 0;
            container.setPadding(0, statusBarPaddingEnabled ? padding_top+tintManager.getConfig().getStatusBarHeight() : padding_top, 0, 0);
        }
    }

    public void setStatusBarPaddingEnabled(boolean enabled) {
        // Ignored while the top inset is on, since the root view then already has the status bar
        // height as top padding. Call it before applyCustomTopPadding so the container padding
        // uses the stored flag.
        if (tintManager != null && !topInsetEnabled) {
            statusBarPaddingEnabled = enabled;
            findViewById(AppResources.Ids.base_id_appbar_root).setPadding(0, enabled ? tintManager.getConfig().getStatusBarHeight() : 0, 0, 0);
        }
    }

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

    private void setTranslucentNavigation(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void applyPadding(final boolean usingStatusInset, final boolean usingNavInset) {
        if (tintManager != null) {
            int topPadding = usingStatusInset ? tintManager.getConfig().getStatusBarHeight() : 0;
            int bottomPadding = usingNavInset ? tintManager.getConfig().getNavigationBarHeight() : 0;
            findViewById(AppResources.Ids.base_id_root).setPadding(0, topPadding, 0, bottomPadding);
        }
    }

    /**
     * Checks whether the device shows a software navigation bar.
     * @param context usually an Activity
     * @return true if a navigation bar is shown
     */
    public static boolean hasNavigationBar(Context context) {
        boolean hasSoftwareKeys = false;
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the framework defines no resource with this name, which
        // sends the check to the menu-key fallback.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0) {
            hasSoftwareKeys = resources.getBoolean(id);

            // the emulator property overrides the resource value
            String sNavBarOverride = getMainKeysProperty();
            // A property value of "1" forces false and "0" forces true; any other value, including
            // null, keeps the resource value.
            if ("1".equals(sNavBarOverride)) {
                hasSoftwareKeys = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasSoftwareKeys = true;
            }
        } else {
            // Without the resource, a device with no permanent menu key is taken to have a
            // software navigation bar.
            hasSoftwareKeys = !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
        return hasSoftwareKeys;
    }

    // reads qemu.hw.mainkeys from SystemProperties via reflection
    private static String getMainKeysProperty() {
        String result = null;
        // Returns null below KitKat and whenever any reflection step throws, and hasNavigationBar
        // treats null as no override.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class<?> spClz = Class.forName("android.os.SystemProperties");
                Method method = spClz.getDeclaredMethod("get", String.class);
                // Reached through reflection because this class is not part of the public SDK.
                method.setAccessible(true);
                result = (String)method.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
            }
        }
        return result;
    }
}
