/*
 * Extends the base activity with two per-activity registries that are torn down in onDestroy: a
 * list of cancelable tasks and a map from broadcast action to a local receiver. Each registered
 * action gets its own receiver, which forwards matching intents to onReceiveIntent for subclasses
 * to handle. The EXIT_BROADCAST_ACTION action is registered on every resume.
 */
package com.torbeno.android.agm.lib.ui.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

public abstract class BaseActivity extends AbsActivity {
    private Map<String, ActionReceiver> receivers;

    private List<CancelableTask> tasks;

    @Override
    protected void onResume() {
        super.onResume();

        // Registered on every resume, but registerAction skips actions already in the map, so
        // repeated resumes keep a single receiver.
        registerAction("EXIT_BROADCAST_ACTION");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Tasks are cancelled and receivers unregistered here, so anything added with addTask or
        // registerAction lives no longer than the activity.
        cancelTasks();

        if (receivers != null) {
            for (String action : receivers.keySet()) {
                LocalBroadcastManager.getInstance(BaseActivity.this).unregisterReceiver(receivers.get(action));
            }
            // Clearing after the loop, not inside it, avoids changing the map while iterating its
            // key set.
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
            // Cleared after cancelling so a second call finds nothing to cancel again.
            tasks.clear();
        }
    }

    public void registerAction(String action) {
        if (StringUtils.isEmpty(action)) {
            return;
        }

        if (receivers == null) {
            receivers = new HashMap<String, BaseActivity.ActionReceiver>(4);
        }

        // A duplicate action is ignored, so one action never gets two receivers and never delivers
        // one intent twice.
        if (!receivers.containsKey(action)) {
            ActionReceiver receiver = new ActionReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(action);

            LocalBroadcastManager.getInstance(BaseActivity.this).registerReceiver(receiver, intentFilter);
            receivers.put(action, receiver);
        }
    }

    public void unregisterAction(String action) {
        if (StringUtils.isEmpty(action)) {
            return;
        }

        if (receivers != null && receivers.containsKey(action)) {
            LocalBroadcastManager.getInstance(BaseActivity.this).unregisterReceiver(receivers.get(action));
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
