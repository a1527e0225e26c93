/*
 * Fragment counterpart of the base activity's task and broadcast registries, built on the
 * view-caching base fragment. initData stores the host activity when it is a BaseActivity, and
 * onDestroy cancels every added task and unregisters every action receiver. Receivers are
 * registered with the host activity as the LocalBroadcastManager context and forward intents to
 * onReceiveIntent.
 */
package com.torbeno.android.agm.lib.ui.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import app.util.CollectionUtils;
import app.util.Logger;
import app.util.StringUtils;

import com.torbeno.android.agm.lib.base.broadcast.BaseReceiver;
import com.torbeno.android.agm.lib.base.future.core.CancelableTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseFragment extends AbsFragment {
    /**
     * Set in initData, which runs from onCreate; stays null when the host activity is not a
     * BaseActivity.
     */
    protected BaseActivity activity;

    private Map<String, ActionReceiver> receivers;

    private List<CancelableTask> tasks;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Overrides of initData must call super or this field is never set.
        activity = getBaseActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs while the fragment is still attached, since unregistering below uses getActivity()
        // as the context.
        cancelTasks();

        if (receivers != null) {
            for (String action : receivers.keySet()) {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receivers.get(action));
            }
            receivers.clear();
        }
    }

    public void addTask(CancelableTask task) {
        if (tasks == null) {
            tasks = new ArrayList<CancelableTask>(8);
        }
        tasks.add(task);
    }

    public void cancelTasks() {
        if (CollectionUtils.isNotEmpty(tasks)) {
            for (CancelableTask task : tasks) {
                if (task != null) {
                    task.cancel();
                }
            }
            tasks.clear();
        }
    }

    public BaseActivity getBaseActivity() {
        FragmentActivity act = getActivity();
        // Returns null for any host that is not a BaseActivity, including when the fragment is
        // detached and getActivity() is null.
        if (act instanceof BaseActivity) {
            return (BaseActivity) act;
        }
        return null;
    }

    public void registerAction(String action) {
        if (StringUtils.isEmpty(action)) {
            return;
        }

        if (receivers == null) {
            receivers = new HashMap<String, BaseFragment.ActionReceiver>(4);
        }

        // Duplicate actions are ignored so each action keeps one receiver.
        if (!receivers.containsKey(action)) {
            ActionReceiver receiver = new ActionReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(action);

            // Needs an attached fragment: the manager instance is taken from getActivity().
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, intentFilter);
            receivers.put(action, receiver);
        }
    }

    public void unregisterAction(String action) {
        if (StringUtils.isEmpty(action)) {
            return;
        }

        if (receivers != null && receivers.containsKey(action)) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receivers.get(action));
            receivers.remove(action);
        }
    }

    protected void onReceiveIntent(Intent intent) {
    }

    private class ActionReceiver extends BaseReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Logger.debug(getClass().getSimpleName() + " action:" + intent.getAction());
                Logger.debug(getClass().getSimpleName() + " extras:" + intent.getExtras());

                onReceiveIntent(intent);
            }
        }
    }
}
