/*
 * Activity base that lays out content in a DrawerLayout with optional left and right side drawers,
 * tints the system bars and opens fragments that fill the content area. initData sets the
 * translucent window flags and creates the SystemBarTintManager and the fragment history.
 * bindViews then installs the drawer layout, locks both drawers closed, pads the root for the
 * tinted status bar and calls the subclass hooks notifyRetry and initListeners before the base
 * class binds. The bar setters do nothing until the tint manager exists, and adding a drawer view
 * unlocks that side. openFragment keeps one TabInfo per fragment class, detaching the shown
 * fragment and adding or reattaching the requested one.
 */
package com.torbeno.android.agm.lib.ui.base.defaults.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import resource.R;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import com.torbeno.android.agm.lib.ui.base.BaseUIActivity;
import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;
import com.torbeno.android.agm.lib.ui.base.TabInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认封装的边框及可显示左右侧滑菜单的Activity基类提供了Activity的模板框架
 */
public abstract class BaseDrawerActivity extends BaseUIActivity {

    /**
     * Created in initData; every bar setter and applyBarPadding check it for null and skip their
     * work before then.
     */
    private SystemBarTintManager tintManager;

    private DrawerLayout drawerLayout;
    /**
     * Empty containers for custom drawer content; addDrawerView fills them and unlocks the
     * matching side.
     */
    private FrameLayout leftDrawer;
    private FrameLayout rightDrawer;

    /**
     * Entry whose fragment is attached in the content root, or null until the first openFragment
     * call.
     */
    private TabInfo currentFragment;
    /**
     * One entry per fragment class opened, in first-open order; titles are class names, so a class
     * appears at most once, and nothing in this class removes entries.
     */
    private List<TabInfo> fragmentHistory;

    /**
     * Remembered so that setStatusBarPadding and setNavBarPadding can reapply the other edge
     * unchanged.
     */
    private boolean statusPadding;
    private boolean navPadding;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The window flags are set before the tint manager is built, so they are already on the
        // window when it is created.
        setTranslucentStatusFlag(true);
        setTranslucentNavFlag(true);
        tintManager = new SystemBarTintManager(this);
        // Backs openFragment and stays empty until the first fragment is opened.
        fragmentHistory = new ArrayList<TabInfo>(4);
    }

    @Override
    protected void bindViews() {
        // The status bar is made translucent and tinted, while the navigation flag is cleared and
        // its tint turned off, so later padding covers only the status bar.
        setStatusBarTranslucent(true);
        setStatusBarColorRes(R.color.res_color_statusbar);
        setNavigationBarTranslucent(false);

        // The layout must be installed before the findViewById calls below, which would otherwise
        // return null.
        setRawContentView(R.layout.res_activity_base_drawer);
        drawerLayout = (DrawerLayout) findViewById(R.id.base_id_drawer_layout);
        leftDrawer = (FrameLayout) findViewById(R.id.base_id_nav_left);
        rightDrawer = (FrameLayout) findViewById(R.id.base_id_nav_right);
        // Both drawers start locked closed, so no swipe opens an empty drawer; addDrawerView
        // unlocks a side once it has content.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // Runs after the tint states are set because applyBarPadding reads them: with status tint
        // on and navigation tint off, the root gets top padding equal to the status bar height and
        // no bottom padding, e.g. setPadding(0, 72, 0, 0) for a 72 px bar.
        setSystemBarsPadding(true);
        // Subclass hooks run once the drawer views exist, so they may add drawer content or
        // listeners, and before the base class finishes binding.
        notifyRetry();
        initListeners();

        super.bindViews();
    }

    protected abstract void notifyRetry();

    protected abstract void initListeners();

    /**
     * 设置状态栏透明
     *
     * @param flag : true-设置状态栏透明,false-设置反之
     */
    public void setStatusBarTranslucent(boolean flag) {
        if (tintManager != null) {
            setTranslucentStatusFlag(flag);
            // applyBarPadding reads this enabled state, so toggling it here changes the padding
            // only when a padding setter is called again.
            tintManager.setStatusBarTintEnabled(flag);
        }
    }

    /**
     * 设置状态栏颜色
     *
     * @param color : 颜色值，包括透明度
     */
    public void setStatusBarColor(int color) {
        if (tintManager != null) {
            tintManager.setStatusBarTintColor(color);
            // The alpha byte is also passed on its own, e.g. 0x80FF0000 gives a red tint with
            // alpha 128.
            tintManager.setStatusBarAlpha(Color.alpha(color));
        }
    }

    /**
     * 设置状态栏颜色
     *
     * @param colorRes : 颜色资源引用
     */
    public void setStatusBarColorRes(@ColorRes int colorRes) {
        // Resolves the colour resource to an ARGB int before delegating.
        setStatusBarColor(ContextCompat.getColor(this, colorRes));
    }

    /**
     * 设置导航栏透明
     *
     * @param flag : true-设置导航栏透明,false-设置反之
     */
    public void setNavigationBarTranslucent(boolean flag) {
        if (tintManager != null) {
            setTranslucentNavFlag(flag);
            // Same rule as the status bar version: the padding is not refreshed here.
            tintManager.setNavigationBarTintEnabled(flag);
        }
    }

    /**
     * 设置导航栏颜色
     *
     * @param color : 颜色值，包括透明度
     */
    public void setNavigationBarColor(int color) {
        if (tintManager != null) {
            tintManager.setNavigationBarTintColor(color);
            // Color.alpha takes the top byte, so a fully opaque colour yields 255.
            tintManager.setNavigationBarAlpha(Color.alpha(color));
        }
    }

    /**
     * 设置导航栏颜色
     *
     * @param colorRes : 颜色资源引用
     */
    public void setNavigationBarColorRes(@ColorRes int colorRes) {
        setNavigationBarColor(ContextCompat.getColor(this, colorRes));
    }

    /**
     * 设置填充系统状态栏和导航栏
     *
     * @param flag : true-填充,false-取消填充
     */
    public void setSystemBarsPadding(boolean flag) {
        // Both flags are stored so that later single-edge setters keep them, then both are applied
        // at once.
        statusPadding = flag;
        navPadding = flag;
        applyBarPadding(flag, flag);
    }

    /**
     * 设置填充系统状态栏
     *
     * @param flag : true-填充,false-取消填充
     */
    public void setStatusBarPadding(boolean flag) {
        statusPadding = flag;
        // Only the status edge changes; the navigation edge reuses the stored flag.
        applyBarPadding(flag, navPadding);
    }

    /**
     * 设置填充系统导航栏
     *
     * @param flag : true-填充,false-取消填充
     */
    public void setNavBarPadding(boolean flag) {
        navPadding = flag;
        // Mirror of setStatusBarPadding for the bottom edge.
        applyBarPadding(statusPadding, flag);
    }

    /**
     * 为内容区域填充系统状态栏和导航栏
     *
     * @param status : true-填充,false-取消填充
     */
    public void updateContentPadding(boolean status) {
        // Top padding follows the argument and bottom padding follows the stored navPadding field,
        // each only when its tint is enabled. Unlike applyBarPadding, this pads the content root
        // rather than the outer root and leaves the stored flags as they are. tintManager is used
        // without a null check, so initData must have run.
        int topPadding = status && tintManager.isStatusBarTintEnabled() ? tintManager.getConfig().getStatusBarHeight() : 0;
        int navPadding = this.navPadding && tintManager.isNavBarTintEnabled() ? tintManager.getConfig().getNavigationBarHeight() : 0;
        findViewById(R.id.base_id_content_root).setPadding(0, topPadding, 0, navPadding);
    }

    /**
     * 打开指定位置的侧边栏抽屉
     *
     * @param gravity : 大部分情况下取值为{@link android.view.Gravity}的LEFT和RIGHT
     *                当添加自定义的方向位置时会定位到相应的抽屉，具体可参考{@link android.support.v4.widget.DrawerLayout}
     */
    public void openDrawer(int gravity) {
        // drawerLayout is set only in bindViews, so earlier calls do nothing.
        if (drawerLayout != null) {
            drawerLayout.openDrawer(gravity);
        }
    }

    /**
     * 关闭指定位置的侧边栏抽屉
     *
     * @param gravity : 大部分情况下取值为{@link android.view.Gravity}的LEFT和RIGHT
     *                当添加自定义的方向位置时会定位到相应的抽屉，具体可参考{@link android.support.v4.widget.DrawerLayout}
     */
    public void closeDrawer(int gravity) {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(gravity);
        }
    }

    /**
     * 获取指定位置的抽屉视图是否正在显示
     *
     * @param gravity : 大部分情况下取值为{@link android.view.Gravity}的LEFT和RIGHT
     *                当添加自定义的方向位置时会定位到相应的抽屉，具体可参考{@link android.support.v4.widget.DrawerLayout}
     * @return : true-显示中 ; false-未显示
     */
    public boolean isDrawerOpen(int gravity) {
        if (drawerLayout != null) {
            return drawerLayout.isDrawerOpen(gravity);
        } else {
            // With no drawer layout yet, no drawer can be open.
            return false;
        }
    }

    /**
     * 加载指定位置的自定义的抽屉视图,重复调用会添加相同的抽屉层叠及往后的方向抽屉可能会被遮盖
     *
     * @param layoutId : 抽屉视图资源引用
     * @param gravity  : 大部分情况下取值为{@link android.view.Gravity}的LEFT和RIGHT
     *                 当添加自定义的方向位置时会定位到相应的抽屉，具体可参考{@link android.support.v4.widget.DrawerLayout}
     */
    public void inflateDrawerContent(int layoutId, int gravity) {
        // Non-positive ids are ignored. The view is inflated without a parent, so size attributes
        // on its root are dropped and addDrawerView applies MATCH_PARENT.
        if (layoutId > 0) {
            View view = LayoutInflater.from(this).inflate(layoutId, null);
            addDrawerView(view, gravity);
        }
    }

    /**
     * 添加指定位置的自定义的抽屉视图,重复调用会添加相同的抽屉层叠及往后的方向抽屉可能会被遮盖
     *
     * @param view    : 抽屉视图对象
     * @param gravity : 大部分情况下取值为{@link android.view.Gravity}的LEFT和RIGHT
     *                当添加自定义的方向位置时会定位到相应的抽屉，具体可参考{@link android.support.v4.widget.DrawerLayout}
     */
    public void addDrawerView(@NonNull View view, int gravity) {
        // Only exact Gravity.LEFT or Gravity.RIGHT values are handled; any other value, including
        // Gravity.START or Gravity.END, adds nothing and leaves the lock modes unchanged.
        if (gravity == Gravity.LEFT) {
            if (leftDrawer != null && view != null) {
                // Unlocks only this side; each repeated call stacks another view in the same
                // container.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
                leftDrawer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        } else if (gravity == Gravity.RIGHT) {
            if (rightDrawer != null && view != null) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
                rightDrawer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    /**
     * 设置DrawerLayout侧滑监听器对象
     *
     * @param listener : 监听器对象
     */
    public void setDrawerListener(DrawerLayout.DrawerListener listener) {
        if (drawerLayout != null) {
            // Passes the listener straight to DrawerLayout, which keeps one listener set this way,
            // so a later call replaces an earlier one.
            drawerLayout.setDrawerListener(listener);
        }
    }

    /**
     * 设置DrawerLayout侧滑锁定的模式
     *
     * @param lockMode : 锁定模式，具体可参考{@link android.support.v4.widget.DrawerLayout#setDrawerLockMode(int)}
     *                 <pre>
     * LOCK_MODE_UNLOCKED //可滑动
     * LOCK_MODE_LOCKED_CLOSED //不可滑动,抽屉已关闭
     * LOCK_MODE_LOCKED_OPEN //不可滑动,抽屉已打开
     * <pre/>
     */
    public void setDrawerLockMode(int lockMode) {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(lockMode);
        }
    }

    /**
     * 设置DrawerLayout对应侧边的滑动锁定的模式
     *
     * @param lockMode : 锁定模式，具体可参考{@link android.support.v4.widget.DrawerLayout#setDrawerLockMode(int, int)}
     *                 <pre>
     * LOCK_MODE_UNLOCKED //可滑动
     * LOCK_MODE_LOCKED_CLOSED //不可滑动,抽屉已关闭
     * LOCK_MODE_LOCKED_OPEN //不可滑动,抽屉已打开
     * <pre/>
     * @param gravity : 大部分情况下取值为{@link android.view.Gravity}的LEFT和RIGHT
     *                当添加自定义的方向位置时会定位到相应的抽屉，具体可参考{@link android.support.v4.widget.DrawerLayout}
     */
    public void setDrawerLockModeForEdge(int lockMode, int gravity) {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(lockMode, gravity);
        }
    }

    /**
     * 设置DrawerLayout阴影资源,当指定了对应的抽屉视图后才会起效
     *
     * @param resId : 阴影的drawable资源引用
     * @param gravity : 大部分情况下取值为{@link android.view.Gravity}的LEFT和RIGHT
     *                当添加自定义的方向位置时会定位到相应的抽屉，具体可参考{@link android.support.v4.widget.DrawerLayout}
     */
    public void setDrawerShadowRes(@DrawableRes int resId, int gravity) {
        if (drawerLayout != null) {
            drawerLayout.setDrawerShadow(resId, gravity);
        }
    }

    /**
     * 设置DrawerLayout阴影图形,当指定了对应的抽屉视图后才会起效
     *
     * @param shadowDrawable : 阴影的drawable
     * @param gravity : 大部分情况下取值为{@link android.view.Gravity}的LEFT和RIGHT
     *                当添加自定义的方向位置时会定位到相应的抽屉，具体可参考{@link android.support.v4.widget.DrawerLayout}
     */
    public void setDrawerShadowDrawable(Drawable shadowDrawable, int gravity) {
        if (drawerLayout != null) {
            drawerLayout.setDrawerShadow(shadowDrawable, gravity);
        }
    }

    /**
     * 获取DrawerLayout对象
     */
    public DrawerLayout getDrawerLayout() {
        // Null before bindViews.
        return drawerLayout;
    }

    /**
     * 开启一个全屏覆盖整个内容区域的一个Fragment
     *
     * @param cls : Fragment类引用
     */
    public void openFragment(@NonNull Class<? extends BaseUIFragment> cls) {
        openFragment(cls, null);
    }

    /**
     * 开启一个全屏覆盖整个内容区域的一个Fragment
     *
     * @param bundle : 传入Fragment实例中的Bundle对象
     * @param cls    : Fragment类引用
     */
    public void openFragment(@NonNull Class<? extends BaseUIFragment> cls, Bundle bundle) {
        // The fully qualified class name becomes the title, which serves both as the fragment
        // manager tag and as the key for history lookups.
        TabInfo info = new TabInfo();
        info.setTitle(cls.getName());
        info.setFragmentClass(cls);
        info.setArguments(bundle);
        // For the first fragment there is nothing to detach, so it is simply added and recorded.
        if (currentFragment == null) {
            currentFragment = info;
            fragmentHistory.add(info);
            try {
                // Reflective creation needs an accessible no-argument constructor; the two
                // reflective exceptions are caught and printed.
                BaseUIFragment fragment = (BaseUIFragment) info.getFragmentClass().newInstance();
                fragment.setArguments(info.getArguments());
                info.setFragment(fragment);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // The fragment is placed in the container id from getContentRootId and tagged with
                // the class name.
                transaction.add(getContentRootId(), fragment, info.getTitle()).commit();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } else {
            // Opening the class already shown does nothing, and the new bundle is not used.
            if (!currentFragment.getTitle().equals(info.getTitle())) {
                TabInfo tempCurrentFragment = null;
                // Linear search of the history by class name for an earlier instance.
                for (TabInfo item : fragmentHistory) {
                    if (item.getTitle().equals(info.getTitle())) {
                        tempCurrentFragment = item;
                        break;
                    }
                }
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // For a class not seen before, a new instance is built, the current fragment is
                // detached and the new one added; the new entry then becomes current and is
                // appended to the history.
                if (tempCurrentFragment == null) {
                    try {
                        BaseUIFragment fragment = (BaseUIFragment) info.getFragmentClass().newInstance();
                        fragment.setArguments(info.getArguments());
                        info.setFragment(fragment);
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    transaction.detach(currentFragment.getFragment())
                            .add(getContentRootId(), info.getFragment(), info.getTitle())
                            .commit();
                    currentFragment = info;
                    fragmentHistory.add(info);
                } else {
                    // For a class seen before, its stored instance is reattached, so it keeps its
                    // original arguments and this call's bundle is ignored. E.g. opening A, then
                    // B, then A again reattaches the first A, and the history stays A, B.
                    transaction.detach(currentFragment.getFragment())
                            .attach(tempCurrentFragment.getFragment())
                            .commit();
                    currentFragment = tempCurrentFragment;
                }
            }
        }
    }

    /**
     * 获取当前显示的Fragment在历史集合中的索引
     */
    public int getCurrentFragmentIndex() {
        // Compares titles with currentFragment, so at least one openFragment call must come first.
        // With history A, B and B shown, the result is 1; if no title matches, it returns 0.
        int size = fragmentHistory.size();
        for (int i = 0; i < size; i++) {
            if (fragmentHistory.get(i).getTitle().equals(currentFragment.getTitle())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 设置重试提示视图是否可见
     *
     * @param visible : 是否可见,ture-可见,false-不可见
     */
    @Override
    public void setRetryVisible(boolean visible) {
        // While the retry view is shown, the whole drawer layout is hidden; hiding the retry view
        // makes the drawer layout visible again.
        super.setRetryVisible(visible);
        if (visible) {
            if (drawerLayout != null) {
                drawerLayout.setVisibility(View.GONE);
            }
        } else {
            if (drawerLayout != null) {
                drawerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置加载中视图是否可见
     *
     * @param visible : 是否可见,ture-可见,false-不可见
     */
    @Override
    public void setLoadingVisible(boolean visible) {
        // Same hide and show rule, driven by the loading state.
        super.setLoadingVisible(visible);
        if (visible) {
            if (drawerLayout != null) {
                drawerLayout.setVisibility(View.GONE);
            }
        } else {
            if (drawerLayout != null) {
                drawerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置空提示视图是否可见
     *
     * @param visible : 是否可见,ture-可见,false-不可见
     */
    @Override
    public void setEmptyVisible(boolean visible) {
        // Same rule for the empty state; each override sets visibility from its own flag only, so
        // hiding one overlay shows the drawer layout even if another overlay is still on.
        super.setEmptyVisible(visible);
        if (visible) {
            if (drawerLayout != null) {
                drawerLayout.setVisibility(View.GONE);
            }
        } else {
            if (drawerLayout != null) {
                drawerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Read-modify-write of the window attributes: OR sets the bit, AND with its complement clears
     * it, and setAttributes is needed for the window to apply the change.
     */
    private void setTranslucentStatusFlag(boolean flag) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (flag) {
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            params.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        window.setAttributes(params);
    }

    /**
     * Same bit toggling, for the translucent navigation flag.
     */
    private void setTranslucentNavFlag(boolean flag) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (flag) {
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        } else {
            params.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        }
        window.setAttributes(params);
    }

    /**
     * Each edge is padded by its bar height only when both its requested flag and its tint are
     * enabled, otherwise 0. The result replaces all four paddings of the outer root, so left and
     * right are always reset to 0.
     */
    private void applyBarPadding(boolean status, boolean nav) {
        if (tintManager != null) {
            int topPadding = status && tintManager.isStatusBarTintEnabled() ? tintManager.getConfig().getStatusBarHeight() : 0;
            int navPadding = nav && tintManager.isNavBarTintEnabled() ? tintManager.getConfig().getNavigationBarHeight() : 0;
            findViewById(R.id.base_id_root).setPadding(0, topPadding, 0, navPadding);
        }
    }
}
