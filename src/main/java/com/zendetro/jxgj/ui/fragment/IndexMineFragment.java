/*
 * Runs the profile tab: it shows the login state, routes taps on the login, message and settings
 * entries, and offers a call to customer service. Login state is read from App.sp each time, with
 * the string "0" taken as logged out. refreshUserInfo repaints the icon and phone text after
 * binding and on every resume. Contacting support opens a confirmation popup whose confirm returns
 * to onConfirm. onConfirm dials at once if CALL_PHONE is already granted, and otherwise asks for
 * it and dials from the grant callback.
 */
package com.zendetro.jxgj.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.permission.AlwaysDeniedDialogHandler;
import app.permission.PermissionSettingDialog;
import app.popup.CallPhoneHintPopup;
import app.util.StringUtils;

import com.zendetro.jxgj.R;
import com.zendetro.jxgj.system.globe.App;
import com.zendetro.jxgj.system.globe.JxDispatcher;
import com.zendetro.jxgj.utils.ApiRequester;
import com.zendetro.jxgj.utils.ToastUtils;
import com.torbeno.android.agm.lib.ui.base.defaults.fragment.BaseFullFragment;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;

import java.util.List;

public class IndexMineFragment extends BaseFullFragment implements CallPhoneHintPopup.OnConfirmListener{
    private ImageView userIcon;
    private TextView phoneText;
    private RelativeLayout messageLayout;
    private RelativeLayout wechatLayout;
    private RelativeLayout customerLayout;
    private RelativeLayout settingLayout;

    private ApiRequester httpManager;

    /** 咨询客服弹窗 */
    private CallPhoneHintPopup callPopup;
    /** 权限拒绝处理器 */
    private Rationale permissionRationale;
    /** 权限被拒绝后的确认处理器 */
    private PermissionSettingDialog deniedPermissionHandler;

    @Override
    protected void initViews() {
        //加载页面
        addContentView(R.layout.fragment_index_mine);
        httpManager = ApiRequester.getInstance();

        // 权限处理器
        permissionRationale = new AlwaysDeniedDialogHandler();
        deniedPermissionHandler = new PermissionSettingDialog(getContext());
    }

    @Override
    protected void initListeners() {
        userIcon = (ImageView) findContentView(R.id.iv_user_icon);
        phoneText = (TextView) findContentView(R.id.tv_user_phone);
        messageLayout = (RelativeLayout) findContentView(R.id.rl_my_message);
        wechatLayout = (RelativeLayout) findContentView(R.id.rl_follow_we_chat);
        customerLayout = (RelativeLayout) findContentView(R.id.rl_contact_customer);
        settingLayout = (RelativeLayout) findContentView(R.id.rl_setting);

        phoneText.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        customerLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        // Called once here after binding, and again from onResume so that login changes made on
        // other screens show when the tab returns.
        refreshUserInfo();
    }

    private void refreshUserInfo(){
        // Only the exact string "0" counts as logged out; any other value, null included, shows
        // the logged-in icon and the masked stored phone.
        if("0".equals(App.sp.getLoginStatus())){
            userIcon.setImageResource(R.mipmap.my_user_logout);
            phoneText.setText(getString(R.string.login_in_mine_hint));
        }else{
            userIcon.setImageResource(R.mipmap.my_user_login);
            phoneText.setText(StringUtils.maskPhone(App.sp.getUserPhone()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The views are bound in initListeners; the check skips the refresh if a resume comes
        // before that.
        if(null!=userIcon&&null!=phoneText){
            refreshUserInfo();
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()){
            case R.id.tv_user_phone:
                // Tapping the phone line acts only when logged out; for a logged-in user it does
                // nothing here.
                if("0".equals(App.sp.getLoginStatus())){

                    JxDispatcher.goLoginActivity(getContext());
                }
                break;

            case R.id.rl_my_message:
                // Messages and settings share one rule: a hint toast when logged out, navigation
                // otherwise.
                if("0".equals(App.sp.getLoginStatus())){
                    ToastUtils.showToast(getString(R.string.login_in_click_hint));
                }else{
                    JxDispatcher.goMessageActivity(getContext());
                }

                break;

            case R.id.rl_contact_customer:
                showCallPopup();
                break;

            case R.id.rl_setting:
                if("0".equals(App.sp.getLoginStatus())){
                    ToastUtils.showToast(getString(R.string.login_in_click_hint));
                }else{
                    JxDispatcher.goSettingActivity(getContext());
                }
                break;
        }
    }

    /**
     * 显示询问拨打电话的弹窗
     */
    private void showCallPopup() {
        // A new popup is built on every tap; its confirm calls back to onConfirm through the
        // listener set next.
        callPopup = new CallPhoneHintPopup(getActivity());
        callPopup.setOnConfirmListener( this);
        callPopup.showAtLocation(findContentView(R.id.ll_root), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onConfirm() {
        // Dialing goes straight through when CALL_PHONE is held; otherwise requestCallPermission
        // asks for it and dials only from its grant callback.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            requestCallPermission();
        } else {
            dialPhone();
        }
    }

    /**
     * 申请拨打电话权限
     */
    private void requestCallPermission() {
        // On denial, the settings dialog appears only when AndPermission.hasAlwaysDeniedPermission is
        // true for the denied list. Otherwise nothing happens and the dialer is not opened.
        AndPermission.with(this)
                .permission(Manifest.permission.CALL_PHONE)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> grantedPermissions) {
                        dialPhone();
                    }
                })
                .rationale(permissionRationale)
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> deniedPermissions) {
                        if (AndPermission.hasAlwaysDeniedPermission(IndexMineFragment.this, deniedPermissions)) {
                            deniedPermissionHandler.showSettingDialog(deniedPermissions);
                        }
                    }
                })
                .start();
    }


    /**
     * 拨打电话
     */
    public void dialPhone() {
        // ACTION_DIAL opens the dialer with the number filled in from the phone_number_string
        // resource; the user still has to place the call.
        startActivity(new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + getString(R.string.phone_number_string))));
    }
}
