/*
 * Minimal subclasses of the library's base activity and fragment that tests can instantiate. Host
 * leaves view and listener setup empty. One adds a TextView naming its own class as its content,
 * and Two inherits that, so each page shows a distinct label.
 */
package com.torbeno.android.agm.lib.ui;

import android.widget.TextView;

import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseFullActivity;
import com.torbeno.android.agm.lib.ui.base.defaults.fragment.BaseFullFragment;

/** Callers of the library used by the tests: a host screen and two pages that show their name. */
public class Pages {
    public static class Host extends BaseFullActivity {
        @Override protected void initViews() { }
        @Override protected void initListeners() { }
    }

    public static class One extends BaseFullFragment {
        @Override protected void initViews() {
            TextView text = new TextView(activity);
            // getClass() is the runtime class, so a Two instance shows its own simple name rather
            // than One's.
            text.setText(getClass().getSimpleName());
            addContentView(text);
        }
        @Override protected void initListeners() { }
    }

    public static class Two extends One { }
}
