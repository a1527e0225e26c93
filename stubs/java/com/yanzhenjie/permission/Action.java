// Stand-in for AndPermission's result action (com.yanzhenjie.permission.Action).
package com.yanzhenjie.permission;

import java.util.List;

/**
 * Run with the permissions of a finished request: all of them when they were granted, or the ones
 * still denied.
 */
public interface Action {

    void onAction(List<String> permissions);
}
