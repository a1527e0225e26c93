/*
 * Mutable holder for one pager tab: an integer type, a title, an argument bundle, a fragment
 * instance, a fragment class and a view. TabsAdapter reads only the title and the fragment
 * instance, so a tab shown through it needs its fragment set. Nothing here creates a fragment from
 * the class or the arguments.
 */
package com.torbeno.android.agm.lib.ui.base;

import android.os.Bundle;
import android.view.View;

public class TabInfo {

    private int                           type;
    private String                        title;
    /**
     * Stored by reference, so later changes the caller makes to the bundle show up here.
     */
    private Bundle                        arguments;
    private BaseUIFragment                fragment;
    private Class<? extends BaseUIFragment> fragmentClass;
    private View                          view;

    /**
     * @see #title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @see #title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @see #type
     */
    public int getType() {
        return type;
    }

    /**
     * @see #type
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * @see #fragment
     */
    public BaseUIFragment getFragment() {
        return fragment;
    }

    /**
     * @see #fragment
     */
    public void setFragment(BaseUIFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * @see #fragmentClass
     */
    public Class<? extends BaseUIFragment> getFragmentClass() {
        return fragmentClass;
    }

    /**
     * @see #fragmentClass
     */
    public void setFragmentClass(Class<? extends BaseUIFragment> fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    /**
     * @see #arguments
     */
    public Bundle getArguments() {
        return arguments;
    }

    /**
     * @see #arguments
     */
    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    /**
     * @see #view
     */
    public View getView() {
        return view;
    }

    /**
     * @see #view
     */
    public void setView(View view) {
        this.view = view;
    }
}
