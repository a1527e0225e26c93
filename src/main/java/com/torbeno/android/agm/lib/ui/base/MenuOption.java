/*
 * Adds a menu item id and a click listener to the base entry. A Builder gathers the label, text,
 * id and listener before it constructs the option.
 */
package com.torbeno.android.agm.lib.ui.base;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.MenuItem;

public class MenuOption extends BaseItem {

    /**
     * Stays 0 when neither the setter nor the builder supplies an id.
     */
    private int                          menuId;
    private MenuItem.OnMenuItemClickListener clickListener;

    /**
     * @see #menuId
     */
    public int getMenuId() {
        return menuId;
    }

    /**
     * @see #menuId
     */
    public void setMenuId(@IdRes int menuId) {
        this.menuId = menuId;
    }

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

    public MenuOption(@NonNull Context context) {
        super(context);
    }

    /**
     * Each setter returns the builder so calls can be chained. Any value left unset reaches the
     * option as 0 or null.
     */
    public static class Builder {
        private int                          labelRes;
        private String                       text;
        private int menuId;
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

        public Builder withMenuId(@IdRes int id) {
            this.menuId = id;
            return this;
        }

        public Builder withClickListener(MenuItem.OnMenuItemClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        /**
         * Each call creates a new option from the current builder values. The icon stays 0 and
         * state keeps its constructor value of 1.
         */
        public MenuOption build() {
            MenuOption menuOption = new MenuOption(context);

            menuOption.setText(text);
            menuOption.setMenuId(menuId);
            menuOption.setLabelRes(labelRes);
            menuOption.setClickListener(clickListener);

            return menuOption;
        }
    }
}
