// Stand-in for the drop-down filter menu library's grid cell (com.baiiu.filter.view.FilterCheckedTextView):
// a text view that shows whether its item is the chosen one.
package com.baiiu.filter.view;

import android.content.Context;
import android.widget.CheckedTextView;

/**
 * A checkable text cell; the grid checks the chosen cell, so a background with a checked state
 * marks it.
 */
public class FilterCheckedTextView extends CheckedTextView {

    public FilterCheckedTextView(Context context) {
        super(context);
    }
}
