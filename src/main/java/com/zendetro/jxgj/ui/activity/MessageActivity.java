/*
 * Message screen made of a custom title bar and the activity_message layout. initViews sets up
 * nothing, and the title bar's back icon finishes the activity.
 */
package com.zendetro.jxgj.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zendetro.jxgj.R;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseCustomTopActivity;

public class MessageActivity extends BaseCustomTopActivity {

    private TextView titleView;

    @Override
    protected void notifyRetry() {
        // Tints the status bar with status_bar_color, as the other screens do.
        setStatusBarTintEnabled(true);
        this.setStatusBarColor(getResources().getColor(R.color.status_bar_color));
    }

    @Override
    protected void initContent() {
        View v = LayoutInflater.from(this).inflate(R.layout.layout_common_top, null);
        v.findViewById(R.id.iv_back_home).setOnClickListener(this);
        titleView = (TextView) v.findViewById(R.id.tv_title);
        titleView.setText("消息");
        setCustomTop(v);
    }

    @Override
    protected void initListeners() {
        // Sets the page layout; nothing in it is bound in this class.
        setContentView(R.layout.activity_message);
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back_home:
                finish();
                break;

            default:
                break;
        }
    }

}
