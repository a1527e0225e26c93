/*
 * Adds a menu-item click listener to the base entry. A Builder collects the label, text and
 * listener, then creates the option in one step.
 */
package com.torbeno.android.agm.lib.ui.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.MenuItem;

public class ClickOption extends BaseItem {

    private MenuItem.OnMenuItemClickListener clickListener;

    /**
     * @see #clickListener
     */
    public MenuItem.OnMenuItemClickListener getClickListener() {
        return clickListener;
    }

    /**
     * @see #clickListener
     */
    public void setClickListener(MenuItem.OnMenuItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public ClickOption(@NonNull Context context) {
        super(context);
    }

    public static class Builder {
        private int                          labelRes;
        private String                       text;
        private MenuItem.OnMenuItemClickListener clickListener;

        private Context                      context;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder withLabelRes(int labelRes) {
            this.labelRes = labelRes;
            return this;
        }

        public Builder withTextRes(@StringRes int textIdRes) {
            // The string is resolved when this is called. This method and withText overwrite each
            // other, so whichever runs last supplies the text.
            return withText(context.getString(textIdRes));
        }

        public Builder withText(String text) {
            this.text = text;
            return this;
        }

        public Builder withClickListener(MenuItem.OnMenuItemClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        /**
         * Each call creates a new option from the builder's current values. The icon is never set
         * here and stays 0; state keeps its constructor value of 1.
         */
        public ClickOption build() {
            ClickOption clickOption = new ClickOption(context);

            clickOption.setText(text);
            clickOption.setLabelRes(labelRes);
            clickOption.setClickListener(clickListener);

            return clickOption;
        }
    }
}
