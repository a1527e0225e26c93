/*
 * Main screen with three bottom tabs backed by fragments and a double-press back exit. initNavTabs
 * inflates the tab bar, registers one fragment per radio button, then picks the starting tab from
 * the launching intent. selectTab lets other code switch tabs later using the same 0–2 numbering.
 * A second back press within two seconds finishes this activity and everything in
 * ActivityRegistry.
 */
package com.zendetro.jxgj.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import app.util.Logger;

import com.zendetro.jxgj.R;
import com.zendetro.jxgj.ui.fragment.IndexHomeFragment;
import com.zendetro.jxgj.ui.fragment.IndexMiddleFragment;
import com.zendetro.jxgj.ui.fragment.IndexMineFragment;
import com.zendetro.jxgj.utils.ToastUtils;
import com.torbeno.android.agm.lib.ui.base.ActivityRegistry;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseCustomNavActivity;

public class HomeActivity extends BaseCustomNavActivity {

    private RadioButton homeTab;
    private RadioButton middleTab;
    private RadioButton mineTab;

    @Override
    protected void notifyRetry() {
        setStatusBarTintEnabled(true);
        this.setStatusBarColor(getResources().getColor(R.color.status_bar_color));
    }

    @Override
    protected void initNavTabs() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_home_nav, null);
        homeTab = (RadioButton) view.findViewById(R.id.rb_home);
        middleTab = (RadioButton) view.findViewById(R.id.rb_middle);
        mineTab = (RadioButton) view.findViewById(R.id.rb_mine);
        setCustomNav(view);
        // Registration order fixes the tab indices: home is 0, middle is 1 and mine is 2, matching
        // the setCurrentTab numbers used below.
        addNavTab(R.id.rb_home, IndexHomeFragment.class);
        addNavTab(R.id.rb_middle, IndexMiddleFragment.class);
        addNavTab(R.id.rb_mine, IndexMineFragment.class);
        // This must run after the RadioButton fields are assigned, because selecting a tab checks
        // one of them.
        selectTabFromIntent(getIntent());
    }

    @Override
    protected void initListeners() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initViews() {

    }

    private void selectTabFromIntent(Intent intent) {
        // A missing "index" extra gives 0, the home tab; any value outside 0–2 falls to default
        // and selects nothing.
        int index = intent.getIntExtra("index", 0);
        switch (index) {
            case 0:
                homeTab.setChecked(true);
                setCurrentTab(0);
                break;
            case 1:
                middleTab.setChecked(true);
                setCurrentTab(1);
                break;
            case 2:
                mineTab.setChecked(true);
                setCurrentTab(2);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same mapping as selectTabFromIntent: it checks the radio button and shows its
     * fragment, and it ignores any other index.
     */
    public void selectTab(int index) {
        switch (index) {
            case 0:
                homeTab.setChecked(true);
                setCurrentTab(0);
                break;
            case 1:
                middleTab.setChecked(true);
                setCurrentTab(1);
                break;
            case 2:
                mineTab.setChecked(true);
                setCurrentTab(2);
                break;
            default:
                break;
        }
    }

    /**
     * Time of the last back press that showed the exit hint; starting at 0 means the first press
     * always shows the hint.
     */
    private long lastBackTime = 0L;

    /**
     * 监听back按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: the hint is shown at t=10000 ms; a press at 11500 (gap 1500) exits, while a
            // press at 12500 (gap 2500) shows the hint again and resets the time.
            if (System.currentTimeMillis() - this.lastBackTime > 2000L) {
                ToastUtils.showToast("再按一次退出应用");
                this.lastBackTime = System.currentTimeMillis();
            } else {
                Logger.debug("onKeyDown else");
                this.finish();
                ActivityRegistry.finishAll();
            }
            consume = true;
        } else {
            consume = super.onKeyDown(keyCode, event);
        }
        return consume;
    }
}
