/*
 * Settings screen that shows the installed version name and offers logout. Logout overwrites the
 * stored customer id, mobile and token values in App.sp, shows a toast and closes the screen.
 * initListeners stores the context that initViews needs to look up the version, so it must run
 * first.
 */
package com.zendetro.jxgj.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendetro.jxgj.R;
import com.zendetro.jxgj.system.globe.App;
import com.zendetro.jxgj.utils.DeviceUtils;
import com.zendetro.jxgj.utils.ToastUtils;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseCustomTopActivity;

public class SettingActivity extends BaseCustomTopActivity {

    private TextView titleView;
    private Button logoutButton;
    private TextView versionView;
    private Context context;

    @Override
    protected void notifyRetry() {
        setStatusBarTintEnabled(true);
        setStatusBarColor(getResources().getColor(R.color.status_bar_color));
    }

    @Override
    protected void initContent() {
        View topView = LayoutInflater.from(this).inflate(R.layout.layout_common_top, null);
        topView.findViewById(R.id.iv_back_home).setOnClickListener(this);
        titleView = (TextView) topView.findViewById(R.id.tv_title);
        titleView.setText("设置");
        setCustomTop(topView);
    }

    @Override
    protected void initListeners() {
        context = this;
        // 设置此Activity要显示的布局界面
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void initViews() {
        versionView = (TextView) findViewById(R.id.tv_version_code);
        logoutButton = (Button) findViewById(R.id.btn_login_out);
        logoutButton.setOnClickListener(this);
        // Fills the version hint's format argument with the installed version name.
        versionView.setText(getString(R.string.version_code_hint, DeviceUtils.getVersionName(context)));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back_home:
                finish();
                break;
            case R.id.btn_login_out:
                logout();
                break;
        }
    }

    /**
     * 清空App全局变量根缓存 - 退出登录
     */
    private void logout() {
        // The tokens and mobile become empty strings, while the customer id is set to "0" rather
        // than emptied.
        App.sp.setAppTokenKey("");
        App.sp.setAppTokenId("");
        App.sp.setCusId("0");
        App.sp.setMobile("");
        ToastUtils.showToast("退出登录成功");
        finish();
    }
}
