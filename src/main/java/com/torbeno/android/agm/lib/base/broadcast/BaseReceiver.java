package com.torbeno.android.agm.lib.base.broadcast;

import android.content.BroadcastReceiver;

/**
 * Base of the library's broadcast receivers.
 */
public abstract class BaseReceiver extends BroadcastReceiver {
}
