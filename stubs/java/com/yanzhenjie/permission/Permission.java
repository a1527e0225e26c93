// Stand-in for AndPermission's permission names (com.yanzhenjie.permission.Permission).
package com.yanzhenjie.permission;

import android.Manifest;

/**
 * Permission names.
 */
public final class Permission {

    /** Permission groups. */
    public static final class Group {

        /** 存储 */
        public static final String[] STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }
}
