// Stand-in for the drop-down filter menu view (com.baiiu.filter.DropDownMenu).
package com.baiiu.filter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import menu.DropMenuAdapter;
import util.DisplayUtils;

/**
 * A row of tabs with a panel below. The tabs and their panels come from the DropMenuAdapter; a tab
 * tap opens its panel (or closes it when it is already open). Views declared inside the menu in a
 * layout follow below the panel.
 */
public class DropDownMenu extends LinearLayout {

    private static final int TEXT_COLOR = 0xFF333333;
    private static final int CHECKED_TEXT_COLOR = 0xFF2F7BEE;

    private final LinearLayout tabBar;
    private final FrameLayout panelContainer;
    private int openPosition = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabBar = new LinearLayout(context);
        tabBar.setOrientation(HORIZONTAL);
        tabBar.setBackgroundColor(Color.WHITE);
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(context, 44)));
        panelContainer = new FrameLayout(context);
        panelContainer.setVisibility(GONE);
        addView(panelContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Builds one tab and one hidden panel per adapter position. */
    public void setMenuAdapter(DropMenuAdapter adapter) {
        close();
        tabBar.removeAllViews();
        panelContainer.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTextColor(TEXT_COLOR);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchPanel(position);
                }
            });
            tabBar.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

            View panel = adapter.getView(i, panelContainer);
            if (panel == null || panel.getParent() != null) {
                // keeps one child per tab so child i stays the panel of tab i
                panel = new View(getContext());
            }
            panel.setVisibility(GONE);
            panelContainer.addView(panel, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, adapter.getItemHeight(i)));
        }
    }

    /** 设置某个tab的标题 */
    public void setPositionIndicatorText(int position, String text) {
        if (position >= 0 && position < tabBar.getChildCount()) {
            ((TextView) tabBar.getChildAt(position)).setText(text);
        }
    }

    /** 关闭已打开的面板 */
    public void close() {
        openPosition = -1;
        for (int i = 0; i < panelContainer.getChildCount(); i++) {
            panelContainer.getChildAt(i).setVisibility(GONE);
            markTab(i, false);
        }
        panelContainer.setVisibility(GONE);
    }

    private void switchPanel(int position) {
        if (openPosition == position) {
            close();
            return;
        }
        for (int i = 0; i < panelContainer.getChildCount(); i++) {
            panelContainer.getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
            markTab(i, i == position);
        }
        panelContainer.setVisibility(VISIBLE);
        openPosition = position;
    }

    private void markTab(int position, boolean open) {
        TextView tab = (TextView) tabBar.getChildAt(position);
        if (tab != null) {
            tab.setSelected(open);
            tab.setTextColor(open ? CHECKED_TEXT_COLOR : TEXT_COLOR);
        }
    }
}
