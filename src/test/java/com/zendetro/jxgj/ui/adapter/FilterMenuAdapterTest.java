/*
 * Checks FilterMenuAdapter's two grid panels, amount bands at index 0 and loan terms at index 1,
 * and what happens when a cell is picked. The listener ignores its own arguments and reads the
 * FilterUrl singleton instead. So the recorded strings prove that the adapter writes position,
 * title and grid choice into FilterUrl before calling onFilterDone.
 */
package com.zendetro.jxgj.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.zendetro.jxgj.ui.Bean.FilterUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import listener.FilterListener;
import menu.GridTextAdapter;

/** The filter menu's panels and how a choice reaches the listener. */
@RunWith(RobolectricTestRunner.class)
public class FilterMenuAdapterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @SuppressWarnings("unchecked")
    private static List<String> labels(GridView grid) {
        ListAdapter adapter = grid.getAdapter();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            labels.add(((GridTextAdapter<String>) adapter).getItemText((String) adapter.getItem(i)));
        }
        return labels;
    }

    @Test
    public void panelsOfferTheBandsAndAChoiceIsRecordedBeforeTheListenerHearsIt() {
        final List<String> heard = new ArrayList<>();
        FilterMenuAdapter adapter = new FilterMenuAdapter(app, new String[] {"贷款金额", "贷款期限"}, new FilterListener() {
            @Override
            public void onFilterDone(int position, String positionTitle, String urlValue) {
                // Each entry has the form "tab position:tab title:chosen grid cell", all read back
                // from FilterUrl.
                heard.add(FilterUrl.instance().position + ":" + FilterUrl.instance().positionTitle
                        + ":" + FilterUrl.instance().getSingleGridPosition());
            }
        });
        FrameLayout container = new FrameLayout(app);
        GridView amounts = (GridView) adapter.getView(0, container);
        GridView terms = (GridView) adapter.getView(1, container);
        assertEquals("[不限金额, 2000元以下, 2001-5000元, 5001-2万元, 2万元以上]", labels(amounts).toString());
        assertEquals("[不限期限, 7天, 15天, 1个月, 3个月]", labels(terms).toString());

        // The terms pick comes first, so it is heard first. The fifth terms cell gives tab
        // position 1, with its label as both title and grid choice; the third amount cell gives
        // position 0.
        terms.performItemClick(null, 4, 4);
        amounts.performItemClick(null, 2, 2);
        assertEquals("[1:3个月:3个月, 0:2001-5000元:2001-5000元]", heard.toString());
    }
}
