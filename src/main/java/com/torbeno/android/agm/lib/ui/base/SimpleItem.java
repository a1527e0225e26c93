/*
 * Concrete entry with no fields or behaviour beyond those of the base.
 */
package com.torbeno.android.agm.lib.ui.base;

import android.content.Context;
import android.support.annotation.NonNull;

public class SimpleItem extends BaseItem {

    public SimpleItem(@NonNull Context context) {
        super(context);
    }
}
