/*
 * Shows an array of titles in a RecyclerView, one row each, and tracks one selected row. Tapping a
 * row stores its index and rebinds every row so the old and new selections swap backgrounds.
 * getSelectedPosition lets the owner read the choice; setSelectedPosition sets it but does not
 * redraw.
 */
package com.zendetro.jxgj.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendetro.jxgj.R;

/**
 * 左边选择的adapter
 */

public class LeftChooseAdapter extends RecyclerView.Adapter<LeftChooseAdapter.ChooseViewHolder> {

    private Context context;

    private String[] titles;

    /**
     * -1 means no row is selected, since no adapter position is negative.
     */
    private int selectedPosition = -1;

    public LeftChooseAdapter(Context context,String[] titles) {
        this.context = context;
        this.titles = titles;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Does not notify the adapter, so the caller must refresh the list before the new
        // selection shows.
        this.selectedPosition = selectedPosition;
    }

    @Override
    public ChooseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root layout params from the XML are not applied.
        return new ChooseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_left_choose, null));
    }

    @Override
    public void onBindViewHolder(ChooseViewHolder holder, final int position) {
        holder.title.setText(titles[position]);
        // Both branches set the text colour and the background, so a recycled holder never keeps a
        // previous row's look.
        if(selectedPosition == position){
            holder.title.setTextColor(context.getResources().getColor(R.color.main_blue_color));
            holder.title.setBackgroundResource(R.drawable.shape_rectangle_choose_5);
        }else{
            holder.title.setTextColor(context.getResources().getColor(R.color.main_blue_color));
            holder.title.setBackgroundResource(R.drawable.shape_rectangle_normal_5);
        }
        holder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The position captured at bind time is stored; a full notifyDataSetChanged
                // rebinds every row, which also repaints the previously selected one.
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    class ChooseViewHolder extends RecyclerView.ViewHolder{

        private TextView title;
        private LinearLayout container;

        public ChooseViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_number);
            container = (LinearLayout) itemView.findViewById(R.id.ll_item);
        }
    }

}
