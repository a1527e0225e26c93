/*
 * Fragment version of the four-state frame: the subclass supplies a root layout through
 * setRootLayout or setRootView, and createView looks up the content container, progress, empty and
 * retry views in it. Caller views go into the content container with addContentView, and the
 * loading, empty and retry methods show one state while hiding the rest. It also replaces
 * fragments in the host activity with animations, forwards retry taps to an OnRetryListener, and
 * keeps one reusable waiting dialog.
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

import res.AppResources;

import com.torbeno.android.agm.lib.ui.widget.progress.ComplexProgress;

public abstract class BaseUIFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Callback for taps on the retry text; set through setRetryListener.
     */
    public static interface OnRetryListener {
        public void onRetry();
    }

    private ViewGroup contentRoot;
    private ComplexProgress progress;
    private TextView emptyView;
    private TextView retryView;
    private OnRetryListener retryListener;
    private Dialog waitDialog;
    /**
     * Root layout for this fragment, distinct from the view cached by the base fragment; it must
     * be set before createView runs.
     */
    private View rootView;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Keeps the parent's assignment of activity, which addContentView, showFragment and
        // setWaitingVisible use.
        super.initData(savedInstanceState);
    }

    @Override
    protected View createView() {
        // rootView must already be set through setRootView or setRootLayout, typically from
        // initData, since onCreateView calls createView after onCreate.
        contentRoot = (ViewGroup) rootView.findViewById(AppResources.Ids.base_id_content_root);
        progress = (ComplexProgress) rootView.findViewById(AppResources.Ids.base_id_content_progress);
        emptyView = (TextView) rootView.findViewById(AppResources.Ids.base_id_content_empty);
        retryView = (TextView) rootView.findViewById(AppResources.Ids.base_id_content_retry);
        retryView.setOnClickListener(this);

        // The base fragment caches this view, so createView runs only once per onCreate.
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Only the retry text's id is acted on.
        if (v.getId() == AppResources.Ids.base_id_content_retry) {
            notifyRetry();
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // 内容
    // /////////////////////////////////////////////////////////////////////////
    public void addContentView(int layoutResId) {
        if (layoutResId > 0) {
            // Inflates with the stored BaseActivity, so it needs a BaseActivity host; no parent is
            // given and the overload below applies MATCH_PARENT.
            addContentView(LayoutInflater.from(activity).inflate(layoutResId, null));
        }
    }

    public void addContentView(View view) {
        // Views passed before createView has run are dropped because contentRoot is still null.
        if (view != null && contentRoot != null) {
            contentRoot.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public View findContentView(int viewId) {
        // Searches only inside the content container and needs createView to have run.
        return contentRoot.findViewById(viewId);
    }

    protected void setRootView(View rootView) {
        // Must be called before the view is created; createView reads the state views from this
        // root.
        this.rootView = rootView;
    }

    protected void setRootLayout(@LayoutRes int layoutResId) {
        // Inflated from getActivity() with no parent, so the fragment must be attached when this
        // is called.
        rootView = LayoutInflater.from(getActivity()).inflate(layoutResId, null);
    }

    protected View getRootView() {
        return rootView;
    }

    public int getContentRootId() {
        // Container id used by showFragment; overriding it changes where fragments are placed.
        return AppResources.Ids.base_id_content_root;
    }

    public void showFragment(Class<? extends BaseUIFragment> clazz) {
        showFragment(clazz, null);
    }

    public void showFragment(Class<? extends BaseUIFragment> clazz, Bundle args) {
        // Uses the host activity's fragment manager rather than a child manager, and needs a
        // BaseActivity host.
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Added to the back stack when getFragments() returns a list, so back navigation can pop
        // it.
        if (fragmentManager.getFragments() != null) {
            transaction.addToBackStack(null);
        }

        // Unlike the activity version, the slide animations are always applied.
        transaction.setCustomAnimations(
                AppResources.Anims.res_translate_left_in,
                AppResources.Anims.res_translate_left_out,
                AppResources.Anims.res_translate_right_in,
                AppResources.Anims.res_translate_right_out);

        BaseUIFragment fragment;
        try {
            // The class needs a public no-argument constructor; on failure the stack trace is
            // printed and no transaction is committed.
            fragment = clazz.newInstance();
            if (args != null) {
                fragment.setArguments(args);
            }
            transaction.replace(getContentRootId(), fragment).commit();
        }
        catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // 加载中
    // /////////////////////////////////////////////////////////////////////////
    public void setLoadingVisible(boolean visible) {
        // Showing hides the content, empty and retry views and starts the progress animation;
        // hiding shows the content again and stops it.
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
        // Applied only when the string id is above 0 and the icon id is 0 or more; an icon of 0
        // shows no drawable above the text.
        if (stringResId > 0 && iconResId >= 0) {
            setEmptyText(getString(stringResId), iconResId);
        }
    }

    public void setEmptyText(String content, @DrawableRes int iconResId) {
        if (emptyView != null) {
            emptyView.setText(content);
            emptyView.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
        }
    }

    public void setEmptyVisible(boolean visible) {
        // Empty text and content exclude each other; progress and retry stay hidden either way.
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

        // Stopped in both branches because neither state shows the progress view.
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
        // Same layout as setEmptyVisible with the retry text as the shown state.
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
        // Retry taps do nothing until a listener is set.
        if (retryListener != null) {
            retryListener.onRetry();
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // 等待 Dialog
    // /////////////////////////////////////////////////////////////////////////
    public void setWaitingVisible(boolean visible) {
        if (visible) {
            // Built once with the host BaseActivity as context, then reused by later calls.
            if (waitDialog == null) {
                waitDialog =
                        new AlertDialog.Builder(activity, AppResources.Styles.res_theme_dialog_waiting)
                                .setView(AppResources.Layouts.res_layout_base_progress)
                                .show();
                // Outside taps do not close it.
                waitDialog.setCanceledOnTouchOutside(false);
                ((ComplexProgress) waitDialog.findViewById(AppResources.Ids.base_net_id_progress))
                        .start();
            }
            else if (!waitDialog.isShowing()) {
                // Shown again only when hidden, so repeated calls do not restart the animation.
                waitDialog.show();
                ((ComplexProgress) waitDialog.findViewById(AppResources.Ids.base_net_id_progress))
                        .start();
            }
        }
        else {
            // Stops the progress animation before cancelling; nothing happens when the dialog was
            // never built or is already hidden.
            if (waitDialog != null && waitDialog.isShowing()) {
                ((ComplexProgress) waitDialog.findViewById(AppResources.Ids.base_net_id_progress))
                        .stop();
                waitDialog.cancel();
            }
        }
    }
}
