package com.torbeno.android.agm.lib.ui.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every live BaseUIActivity. BaseUIActivity adds itself in bindViews and removes itself in
 * onDestroy, so finishAll closes every screen still open, for example on app exit.
 */
public class ActivityRegistry {
    private static final List<Activity> activities = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        // An activity is kept once, however often it binds its views.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every registered activity and empties the registry.
     */
    public static void finishAll() {
        // A copy is walked, since a finished activity may remove itself from the list.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
