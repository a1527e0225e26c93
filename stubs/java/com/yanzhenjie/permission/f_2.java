// Stand-in for AndPermission's permission names under its shortened name (f_2).
package com.yanzhenjie.permission;

import android.Manifest;

/**
 * Permission names.
 */
public final class f_2 {

    /** Permission groups. */
    public static final class a_2 {

        /** 存储 */
        public static final String[] i = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }
}
