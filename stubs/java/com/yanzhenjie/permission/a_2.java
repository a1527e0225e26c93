// Stand-in for AndPermission's result action under its shortened name (a_2).
package com.yanzhenjie.permission;

import java.util.List;

/**
 * Run with the permissions of a finished request: all of them when they were granted, or the ones
 * still denied.
 */
public interface a_2 {

    void a(List<String> permissions);
}
