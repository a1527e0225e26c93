/*
 * Holds the fields every list or menu entry shares: icon and label resource ids, display text, and
 * an integer state that starts at 1. The context given at construction is used only to resolve
 * string resources in setTextRes.
 */
package com.torbeno.android.agm.lib.ui.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

public abstract class BaseItem {

    private int     iconRes;
    private int     labelRes;
    private String  text;
    private int     state;

    private Context context;

    /**
     * @see #iconRes
     */
    public int getIconRes() {
        return iconRes;
    }

    /**
     * @see #iconRes
     */
    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    /**
     * @see #labelRes
     */
    public int getLabelRes() {
        return labelRes;
    }

    /**
     * @see #labelRes
     */
    public void setLabelRes(int labelRes) {
        this.labelRes = labelRes;
    }

    /**
     * @see #text
     */
    public String getText() {
        return text;
    }

    /**
     * @see #text
     */
    public void setText(String text) {
        this.text = text;
    }

    public void setTextRes(@StringRes int textIdRes) {
        // Resolves the string right away and replaces any text set before; the id must be a valid
        // string resource.
        this.text = context.getString(textIdRes);
    }

    /**
     * @see #state
     */
    public int getState() {
        return state;
    }

    /**
     * @see #state
     */
    void setState(int state) {
        this.state = state;
    }

    public BaseItem(@NonNull Context context) {
        this.context = context;
        this.state = 1;
    }
}
