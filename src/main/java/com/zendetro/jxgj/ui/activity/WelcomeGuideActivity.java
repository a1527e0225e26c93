/*
 * Three-page swipeable guide shown on first install or after an upgrade. Each page's skip button,
 * and the go button on the last page, call enterApp. enterApp reopens SplashActivity, clears the
 * first-run flag and stores the installed version code, then finishes. SplashActivity compares
 * exactly these two values, so once they are stored later launches skip the guide.
 */
package com.zendetro.jxgj.ui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.zendetro.jxgj.R;
import com.zendetro.jxgj.system.globe.App;
import com.zendetro.jxgj.ui.adapter.PagerViewsAdapter;
import com.zendetro.jxgj.utils.DeviceUtils;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseFullActivity;

import java.util.ArrayList;
import java.util.List;

public class WelcomeGuideActivity extends BaseFullActivity {
    private ViewPager viewPager;
    private PagerViewsAdapter pagerAdapter;
    private List<View> pages;
    private Button jumpOneButton;
    private Button jumpTwoButton;
    private Button jumpThreeButton;
    private Button goButton;
    private Button jumpButton;

    private static final int[] guideLayouts = {R.layout.guide_view_one, R.layout.guide_view_two, R.layout.guide_view_three};


    @Override
    protected void initListeners() {
        // 设置此Activity要显示的布局界面
        setContentView(R.layout.activity_welcome_guide);
    }


    @Override
    protected void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_guide);
        // Pages are added in display order, so the ViewPager shows them as one, two and three.
        pages = new ArrayList<View>();
        View pageOne = LayoutInflater.from(this).inflate(R.layout.guide_view_one, null);
        jumpOneButton = (Button) pageOne.findViewById(R.id.btn_jump_one);
        jumpOneButton.setOnClickListener(this);
        pages.add(pageOne);
        View pageTwo = LayoutInflater.from(this).inflate(R.layout.guide_view_two, null);
        jumpTwoButton = (Button) pageTwo.findViewById(R.id.btn_jump_two);
        jumpTwoButton.setOnClickListener(this);
        pages.add(pageTwo);
        View pageThree = LayoutInflater.from(this).inflate(R.layout.guide_view_three, null);
        jumpThreeButton = (Button) pageThree.findViewById(R.id.btn_jump_three);
        // The last page holds both a skip button and the go button, and both lead to enterApp.
        goButton = (Button) pageThree.findViewById(R.id.btn_go);
        jumpThreeButton.setOnClickListener(this);
        goButton.setOnClickListener(this);
        pages.add(pageThree);
        // 绑定适配器
        pagerAdapter = new PagerViewsAdapter(pages);
        viewPager.setAdapter(pagerAdapter);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_jump_one:
                enterApp();
                break;
            case R.id.btn_jump_two:
                enterApp();
                break;
            case R.id.btn_jump_three:
                enterApp();
                break;
            case R.id.btn_go:
                enterApp();
                break;
        }
    }

    /**
     * Every button in onClick ends here.
     */
    private void enterApp() {
        // 跳转到启动页
        startActivity(new Intent(this, SplashActivity.class));
        // 设置首次启动标志为false
        App.sp.setFirstRun(false);
        // 保存版本号
        App.sp.setVersionCode(DeviceUtils.getVersionCode(this));
        // Finishing removes the guide, so back from the splash screen does not return to it.
        finish();
    }
}
