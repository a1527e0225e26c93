// Stand-in for AndPermission's rationale hook (com.yanzhenjie.permission.Rationale).
package com.yanzhenjie.permission;

import android.content.Context;

import java.util.List;

/**
 * Asked before the system request when the user has denied some of the permissions before and the
 * system advises explaining them (shouldShowRequestPermissionRationale). It explains and then calls
 * executor.execute() to go on with the request, or executor.cancel() to stop, which runs the denied
 * action.
 */
public interface Rationale {

    void showRationale(Context context, List<String> permissions, Executor executor);

    /** Goes on with or stops the request that is waiting for the rationale. */
    interface Executor {

        void execute();

        void cancel();
    }
}
