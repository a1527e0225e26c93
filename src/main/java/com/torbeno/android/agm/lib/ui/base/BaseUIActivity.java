/*
 * Activity frame that swaps between four states inside one shared layout: the content container, a
 * progress widget, an empty-data text and a retry text. bindViews looks up these views,
 * setContentView puts caller views into the content container instead of the window, and the
 * setLoadingVisible, setEmptyVisible and setRetryVisible methods show one state and hide the
 * others. It also replaces fragments into the content container, routes taps on the retry text to
 * an OnRetryListener, and manages one reusable modal waiting dialog.
 */
package com.torbeno.android.agm.lib.ui.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.Logger;

import res.AppResources;

import com.torbeno.android.agm.lib.ui.widget.progress.ComplexProgress;

public abstract class BaseUIActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Callback run when the user taps the retry text; set through setRetryListener.
     */
    public static interface OnRetryListener {
        public void onRetry();
    }

    /**
     * Filled in by bindViews; the state methods check each for null before use.
     */
    private ViewGroup contentRoot;
    private ComplexProgress progress;
    private TextView emptyView;
    private TextView retryView;
    private OnRetryListener retryListener;
    /**
     * Created on the first setWaitingVisible(true) and reused after that.
     */
    private Dialog waitDialog;

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void bindViews() {
        // Paired with ActivityRegistry.removeActivity in onDestroy.
        ActivityRegistry.addActivity(this);

        // The frame layout must already be set, for example through setRawContentView in initData,
        // because bindViews runs right after initData and retryView is used without a null check.
        contentRoot = (ViewGroup) findViewById(AppResources.Ids.base_id_content_root);
        progress = (ComplexProgress) findViewById(AppResources.Ids.base_id_content_progress);
        emptyView = (TextView) findViewById(AppResources.Ids.base_id_content_empty);
        retryView = (TextView) findViewById(AppResources.Ids.base_id_content_retry);
        retryView.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // The waiting dialog is closed before the activity is destroyed so it is not left attached
        // to a finished window.
        setWaitingVisible(false);
        super.onDestroy();

        ActivityRegistry.removeActivity(this);
    }

    @Override
    public void onClick(View v) {
        // Only the retry text is handled; other clicks routed here are ignored.
        if (v.getId() == AppResources.Ids.base_id_content_retry) {
            notifyRetry();
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Ids of 0 or below are rejected and only logged.
        if (layoutResID > 0) {
            // Inflated with no parent, so the layout's root params are dropped and the overload
            // below applies MATCH_PARENT in both directions.
            setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
        }
        else {
            Logger.e("Error layout res!");
        }
    }

    @Override
    public void setContentView(View view) {
        // Adds to the content container rather than replacing the window; if bindViews has not run
        // yet, contentRoot is null and the view is ignored.
        if (view != null && contentRoot != null) {
            contentRoot.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Bypasses the content container and sets the window's own content, as needed for the frame
     * layout itself.
     */
    protected void setRawContentView(View view) {
        super.setContentView(view);
    }

    protected void setRawContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
    }

    /**
     * Container id used by showFragment; subclasses can return another id to host fragments
     * elsewhere.
     */
    public int getContentRootId() {
        return AppResources.Ids.base_id_content_root;
    }

    // /////////////////////////////////////////////////////////////////////////
    // 不带 Bundle 参数
    // /////////////////////////////////////////////////////////////////////////
    public void showFragment(Class<? extends BaseUIFragment> clazz) {
        showFragment(clazz, null, false);
    }

    // /////////////////////////////////////////////////////////////////////////
    // 带 Bundle 参数
    // /////////////////////////////////////////////////////////////////////////
    public void showFragment(Class<? extends BaseUIFragment> clazz, Bundle args) {
        showFragment(clazz, args, false);
    }

    // /////////////////////////////////////////////////////////////////////////
    // 带 Bundle 参数及切换动画
    // /////////////////////////////////////////////////////////////////////////
    public void showFragment(Class<? extends BaseUIFragment> clazz, Bundle args,
            boolean animated) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The transaction goes on the back stack when getFragments() returns a list, so
        // goBack(true) can later pop it.
        if (fragmentManager.getFragments() != null) {
            transaction.addToBackStack(null);
        }

        if (animated) {
            // Enter and exit use the left animations, popping back uses the right ones.
            transaction.setCustomAnimations(
                    AppResources.Anims.res_translate_left_in,
                    AppResources.Anims.res_translate_left_out,
                    AppResources.Anims.res_translate_right_in,
                    AppResources.Anims.res_translate_right_out);
        }
        BaseUIFragment fragment;
        try {
            // The class needs a public no-argument constructor; if newInstance fails the stack
            // trace is printed and nothing is shown.
            fragment = clazz.newInstance();
            if (args != null) {
                fragment.setArguments(args);
            }
            // Replaces whatever fragment sits in the content container.
            transaction.replace(getContentRootId(), fragment).commit();
        }
        catch (InstantiationException e) {
            e.printStackTrace();
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // 返回
    // /////////////////////////////////////////////////////////////////////////
    public void goBack(boolean pop) {
        // Example: with two back stack entries, goBack(true) pops one; with none it finishes the
        // activity; goBack(false) always finishes.
        if (!pop) {
            finish();
        }
        else {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                finish();
            }
            else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // 加载中
    // /////////////////////////////////////////////////////////////////////////
    public void setLoadingVisible(boolean visible) {
        // Showing hides the content, empty and retry views and starts the progress animation;
        // hiding restores the content and stops it.
        if (visible) {
            if (contentRoot != null) {
                contentRoot.setVisibility(View.GONE);
            }

            if (progress != null) {
                progress.setVisibility(View.VISIBLE);
            }

            if (retryView != null) {
                retryView.setVisibility(View.GONE);
            }

            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }

            if (progress != null) {
                progress.start();
            }
        }
        else {
            if (contentRoot != null) {
                contentRoot.setVisibility(View.VISIBLE);
            }

            if (progress != null) {
                progress.setVisibility(View.GONE);
            }

            if (retryView != null) {
                retryView.setVisibility(View.GONE);
            }

            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }

            if (progress != null) {
                progress.stop();
            }
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // 空数据
    // /////////////////////////////////////////////////////////////////////////
    public TextView getEmptyView() {
        return emptyView;
    }

    public void setEmptyText(@StringRes int stringResId, @DrawableRes int iconResId) {
        // Applied only for a string id above 0 and an icon id of 0 or more; an icon id of 0 sets
        // no drawable.
        if (stringResId > 0 && iconResId >= 0) {
            setEmptyText(getString(stringResId), iconResId);
        }
    }

    public void setEmptyText(String content, @DrawableRes int iconResId) {
        if (emptyView != null) {
            emptyView.setText(content);
            // The icon goes above the text, since only the top drawable slot is set.
            emptyView.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
        }
    }

    public void setEmptyVisible(boolean visible) {
        // The empty text and the content are exclusive: showing one hides the other together with
        // progress and retry.
        if (visible) {
            if (contentRoot != null) {
                contentRoot.setVisibility(View.GONE);
            }

            if (progress != null) {
                progress.setVisibility(View.GONE);
            }

            if (retryView != null) {
                retryView.setVisibility(View.GONE);
            }

            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
        else {
            if (contentRoot != null) {
                contentRoot.setVisibility(View.VISIBLE);
            }

            if (progress != null) {
                progress.setVisibility(View.GONE);
            }

            if (retryView != null) {
                retryView.setVisibility(View.GONE);
            }

            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }

        // Progress is stopped in both branches, since neither state keeps it visible.
        if (progress != null) {
            progress.stop();
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // 加载错误
    // /////////////////////////////////////////////////////////////////////////
    public TextView getRetryView() {
        return retryView;
    }

    public void setRetryText(@StringRes int stringResId, @DrawableRes int iconResId) {
        // Same id rules as setEmptyText.
        if (stringResId > 0 && iconResId >= 0) {
            setRetryText(getString(stringResId), iconResId);
        }
    }

    public void setRetryText(String content, @DrawableRes int iconResId) {
        if (retryView != null) {
            retryView.setText(content);
            retryView.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
        }
    }

    public void setRetryVisible(boolean visible) {
        // Mirrors setEmptyVisible with the retry text as the shown state.
        if (visible) {
            if (contentRoot != null) {
                contentRoot.setVisibility(View.GONE);
            }

            if (progress != null) {
                progress.setVisibility(View.GONE);
            }

            if (retryView != null) {
                retryView.setVisibility(View.VISIBLE);
            }

            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
        else {
            if (contentRoot != null) {
                contentRoot.setVisibility(View.VISIBLE);
            }

            if (progress != null) {
                progress.setVisibility(View.GONE);
            }

            if (retryView != null) {
                retryView.setVisibility(View.GONE);
            }

            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }

        if (progress != null) {
            progress.stop();
        }
    }

    public void setRetryListener(OnRetryListener retryListener) {
        this.retryListener = retryListener;
    }

    private void notifyRetry() {
        // Taps are ignored while no listener is set.
        if (retryListener != null) {
            retryListener.onRetry();
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // 等待 Dialog
    // /////////////////////////////////////////////////////////////////////////
    public void setWaitingVisible(boolean visible) {
        if (visible) {
            // Built on first use with the waiting theme and layout, then kept for reuse.
            if (waitDialog == null) {
                waitDialog =
                        new AlertDialog.Builder(this, AppResources.Styles.res_theme_dialog_waiting)
                                .setView(AppResources.Layouts.res_layout_base_progress)
                                .show();
                // A tap outside the dialog does not close it, so it stays until
                // setWaitingVisible(false) or another cancel.
                waitDialog.setCanceledOnTouchOutside(false);
                ((ComplexProgress) waitDialog.findViewById(AppResources.Ids.base_net_id_progress))
                        .start();
            }
            else if (!waitDialog.isShowing()) {
                // A kept dialog is shown again only when hidden, so repeated calls do not restart
                // the animation.
                waitDialog.show();
                ((ComplexProgress) waitDialog.findViewById(AppResources.Ids.base_net_id_progress))
                        .start();
            }
        }
        else {
            // Stops the progress animation before cancelling; a dialog that is absent or hidden is
            // left alone.
            if (waitDialog != null && waitDialog.isShowing()) {
                ((ComplexProgress) waitDialog.findViewById(AppResources.Ids.base_net_id_progress))
                        .stop();
                waitDialog.cancel();
            }
        }
    }
}
