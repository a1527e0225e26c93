package com.torbeno.android.agm.lib.ui;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the real TabHost run instead of Robolectric's default stand-in, which keeps indicators off
 * the TabWidget and finds no TabWidget for a tab host inside a fragment.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** The real TabSpec, so the indicator views reach the real TabHost. */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
