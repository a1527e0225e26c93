/*
 * Feeds an AdapterView with one icon per MiddleItem, drawn from the item's image resource id. The
 * list starts unset; setItems stores a new list and asks the view to redraw, and getCount reports
 * its size through CollectionUtils.size. Rows are recycled through a small holder kept in each
 * view's tag.
 */
package com.zendetro.jxgj.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.util.CollectionUtils;

import com.zendetro.jxgj.R;
import com.zendetro.jxgj.ui.Bean.MiddleItem;

import java.util.List;

/**
 * 中间icon的adapter
 */

public class MiddleIconAdapter extends BaseAdapter {

    private Context context;

    private List<MiddleItem> items;

    public MiddleIconAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return CollectionUtils.size(items);
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IconViewHolder holder;
        // A new row is inflated and its ImageView lookup is cached in the tag once; recycled rows
        // reuse that holder and skip findViewById.
        if (convertView == null) {
            holder = new IconViewHolder();
            LayoutInflater mInflater = LayoutInflater.from(context);
            convertView = mInflater.inflate(R.layout.layout_middle_icon, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            convertView.setTag(holder);
        } else {
            holder = (IconViewHolder) convertView.getTag();
        }
        // getImg is used as a drawable resource id.
        holder.icon.setImageResource(items.get(position).getImg());
        return convertView;
    }

    public void setItems(List<MiddleItem> items) {
        // The list reference itself is kept, so later changes to it show only after another
        // notify.
        this.items = items;
        notifyDataSetChanged();
    }

    class IconViewHolder {
        private ImageView icon;
    }
}
