/*
 * Adds a search view query-text listener to the base entry. A Builder gathers the label, text and
 * listener before it constructs the option in one step.
 */
package com.torbeno.android.agm.lib.ui.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.widget.SearchView;

public class SearchOption extends BaseItem {

    private SearchView.OnQueryTextListener queryListener;

    /**
     * @see #queryListener
     */
    public SearchView.OnQueryTextListener getQueryListener() {
        return queryListener;
    }

    /**
     * @see #queryListener
     */
    public void setQueryListener(SearchView.OnQueryTextListener queryListener) {
        this.queryListener = queryListener;
    }

    public SearchOption(@NonNull Context context) {
        super(context);
    }

    public static class Builder {
        private int                           labelRes;
        private String                        text;
        private SearchView.OnQueryTextListener queryListener;

        private Context                       context;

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

        public Builder withQueryListener(SearchView.OnQueryTextListener queryListener) {
            this.queryListener = queryListener;
            return this;
        }

        /**
         * Each call creates a new option from the current builder values. The icon stays 0 and
         * state keeps its constructor value of 1.
         */
        public SearchOption build() {
            SearchOption searchOption = new SearchOption(context);

            searchOption.setText(text);
            searchOption.setLabelRes(labelRes);
            searchOption.setQueryListener(queryListener);

            return searchOption;
        }
    }
}
