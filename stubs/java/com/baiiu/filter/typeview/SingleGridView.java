// Stand-in for the drop-down filter menu library's single-choice grid (com.baiiu.filter.typeview.SingleGridView).
package com.baiiu.filter.typeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.List;

import listener.ItemSelectListener;
import menu.GridTextAdapter;
import util.DisplayUtils;

/**
 * A three-column grid where one item can be chosen. A tap checks the cell and hands its item to
 * the ItemSelectListener.
 */
public class SingleGridView<T> extends GridView {

    private GridTextAdapter<T> adapter;
    private ItemSelectListener<T> itemSelectListener;

    public SingleGridView(Context context) {
        super(context);
        int space = DisplayUtils.dp2px(context, 10);
        setNumColumns(3);
        setHorizontalSpacing(space);
        setVerticalSpacing(space);
        setPadding(space, space, space, space);
        setBackgroundColor(Color.WHITE);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setChoiceMode(CHOICE_MODE_SINGLE);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemSelectListener != null) {
                    itemSelectListener.onItemSelected(SingleGridView.this.adapter.getItem(position));
                }
            }
        });
    }

    /** 设置适配器 */
    public SingleGridView<T> adapter(GridTextAdapter<T> adapter) {
        this.adapter = adapter;
        setAdapter(adapter);
        return this;
    }

    /** 设置选中监听 */
    public SingleGridView<T> onItemClick(ItemSelectListener<T> itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
        return this;
    }

    /** 设置数据和选中位置，-1 表示不选中 */
    public void setList(List<T> list, int checkedPosition) {
        adapter.setList(list);
        clearChoices();
        if (checkedPosition != -1) {
            setItemChecked(checkedPosition, true);
        }
    }
}
