/*
 * Builds a two-tab drop-down filter menu whose tabs each open a single-choice grid of fixed text
 * labels. The menu asks getCount and getTitle for the tabs and getView for each panel, and getView
 * builds a new grid for index 0 or 1. Tapping a cell writes the chosen text and the panel index
 * into the shared FilterUrl singleton, then calls the FilterListener. The listener always gets the
 * same arguments (0 and two empty strings), so it must read FilterUrl to learn what was picked.
 */
package com.zendetro.jxgj.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.baiiu.filter.typeview.SingleGridView;
import com.baiiu.filter.view.FilterCheckedTextView;
import com.zendetro.jxgj.R;
import com.zendetro.jxgj.ui.Bean.FilterUrl;

import java.util.ArrayList;
import java.util.List;

import listener.FilterListener;
import listener.ItemSelectListener;
import menu.DropMenuAdapter;
import menu.GridTextAdapter;
import util.DisplayUtils;

public class FilterMenuAdapter implements DropMenuAdapter {
    private Context context;
    /**
     * Tab titles; their length sets the tab count, though getView builds grids only for indices 0
     * and 1.
     */
    private String[] items;
    /**
     * May be null, in which case a pick still updates FilterUrl but nobody is told.
     */
    private FilterListener listener;


    public FilterMenuAdapter(Context context, String[] items, FilterListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public String getTitle(int position) {
        return items[position];
    }

    @Override
    public int getItemHeight(int position) {
        // Every panel gets the same 140 dp height, converted to pixels for this context's screen
        // density.
        return DisplayUtils.dp2px(context, 140);
    }

    @Override
    public View getView(int position, FrameLayout parentContainer) {
        // For positions 0 and 1 this value is replaced by a freshly built grid on each call; for
        // any other position the container's existing child at that index is returned, or null if
        // there is none.
        View view = parentContainer.getChildAt(position);
        switch (position) {
            case 0:
                view = createPriceView();
                break;
            case 1:
                view = createPeriodView();
                break;
        }
        return view;
    }

    private View createPriceView() {
        // The grid adapter starts with a null list; the labels arrive later through setList.
        final SingleGridView<String> singleGridView = new SingleGridView<String>(context)
                .adapter(new GridTextAdapter<String>(null, context) {
                    @Override
                    public String getItemText(String item) {
                        // Items are plain strings, so the shown text is the item itself.
                        return toText(item);
                    }

                    public String toText(String item) {
                        return item;
                    }

                    // "context" here is the adapter's own inherited context
                    @Override
                    protected void initCheckedView(FilterCheckedTextView checkedTextView) {
                        checkedTextView.setPadding(0, DisplayUtils.dp2px(context, 3), 0, DisplayUtils.dp2px(context, 3));
                        checkedTextView.setGravity(Gravity.CENTER);
                        checkedTextView.setBackgroundResource(R.drawable.selector_filter_grid);
                    }
                })
                .onItemClick(new ItemSelectListener<String>() {
                    @Override
                    public void onItemSelected(String positionTitle) {
                        // FilterUrl is fully updated before notifyPositionChanged, so the listener
                        // reads the new choice; position 0 marks the pick as coming from the first
                        // panel.
                        FilterUrl.instance().setSingleGridPosition(positionTitle);
                        FilterUrl.instance().position =0;
                        FilterUrl.instance().positionTitle = positionTitle;
                        notifyPositionChanged();
                    }
                });

        List<String> singleGridList = new ArrayList<>();
        singleGridList.add("不限金额");
        singleGridList.add("2000元以下");
        singleGridList.add("2001-5000元");
        singleGridList.add("5001-2万元");
        singleGridList.add("2万元以上");
        // -1 is passed as the checked index, so no cell starts checked.
        singleGridView.setList(singleGridList, -1);
        return singleGridView;
    }

    private View createPeriodView() {
        // Built the same way as createPriceView; only the labels and the position written on a
        // pick differ.
        final SingleGridView<String> singleGridView = new SingleGridView<String>(context)
                .adapter(new GridTextAdapter<String>(null, context) {
                    @Override
                    public String getItemText(String item) {
                        return toText(item);
                    }

                    public String toText(String item) {
                        return item;
                    }

                    // "context" here is the adapter's own inherited context
                    @Override
                    protected void initCheckedView(FilterCheckedTextView checkedTextView) {
                        checkedTextView.setPadding(0, DisplayUtils.dp2px(context, 3), 0, DisplayUtils.dp2px(context, 3));
                        checkedTextView.setGravity(Gravity.CENTER);
                        checkedTextView.setBackgroundResource(R.drawable.selector_filter_grid);
                    }
                })
                .onItemClick(new ItemSelectListener<String>() {
                    @Override
                    public void onItemSelected(String positionTitle) {
                        FilterUrl.instance().setSingleGridPosition(positionTitle);
                        // 1 marks the pick as coming from the second panel, which lets a listener
                        // tell the two grids apart.
                        FilterUrl.instance().position = 1;
                        FilterUrl.instance().positionTitle = positionTitle;
                        notifyPositionChanged();
                    }
                });

        List<String> singleGridList = new ArrayList<>();
        singleGridList.add("不限期限");
        singleGridList.add("7天");
        singleGridList.add("15天");
        singleGridList.add("1个月");
        singleGridList.add("3个月");
        singleGridView.setList(singleGridList, -1);
        return singleGridView;
    }

    private void notifyPositionChanged() {
        if (listener != null) {
            // The arguments are fixed, so they carry no information about which cell was picked.
            listener.onFilterDone(0, "", "");
        }
    }
}
