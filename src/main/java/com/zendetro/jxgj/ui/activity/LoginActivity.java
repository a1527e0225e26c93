/*
 * Logs a user in with a phone number and an SMS code. Tapping get-code validates the number and
 * requests a code; a success reply starts a 60-second countdown that disables the get-code view.
 * Tapping login validates the number again and posts the login request, and the parsed reply is
 * stored before the screen closes. Both calls post to "member/submit" through ApiRequester and
 * differ only in their request body and service name. The mobile field is written by each
 * validation step and read by sendMessageCode, so that call must follow requestMessageCode.
 */
package com.zendetro.jxgj.ui.activity;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.callback.AesJsonCallback;

import network.ResponseCallback;

import app.util.Logger;
import app.util.StringUtils;

import com.google.gson.Gson;
import com.zendetro.jxgj.R;
import com.zendetro.jxgj.system.constant.CstJx;
import com.zendetro.jxgj.system.globe.App;
import com.zendetro.jxgj.system.globe.JxDispatcher;
import com.zendetro.jxgj.system.request.LoginRequest;
import com.zendetro.jxgj.system.request.MessageCodeRequest;
import com.zendetro.jxgj.system.response.LoginResponse;
import com.zendetro.jxgj.system.response.MessageCode;
import com.zendetro.jxgj.utils.AesCipher;
import com.zendetro.jxgj.utils.ApiRequester;
import com.zendetro.jxgj.utils.ResourceUtils;
import com.zendetro.jxgj.utils.ToastUtils;
import com.lzy.okgo.model.Response;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseCustomTopActivity;

/**
 * 登录页面
 */
public class LoginActivity extends BaseCustomTopActivity {

    private TextView titleView;
    private Context context;

    /**
     * 输入手机号
     */
    private EditText phoneEdit;
    /**
     * 输入验证码
     */
    private EditText codeEdit;
    /**
     * 获取验证码
     */
    private TextView getCodeView;
    /**
     * 登录
     */
    private Button loginButton;
    /**
     * 点击注册
     */
    private TextView registerView;
    /**
     * 手机号
     */
    private String mobile;

    /**
     * Assigned in initListeners; both the get-code and login calls post through it, so it must be
     * set before either click.
     */
    private ApiRequester apiClient;
    /**
     * 验证码倒计时
     */
    private CountDownTimer codeTimer;

    @Override
    protected void notifyRetry() {
        setStatusBarTintEnabled(true);
        // Tints the status bar with status_bar_color, as the other screens do.
        this.setStatusBarColor(getResources().getColor(R.color.status_bar_color));
    }

    @Override
    protected void initContent() {
        View v = LayoutInflater.from(this).inflate(R.layout.layout_common_back_top, null);
        v.findViewById(R.id.ll_back).setOnClickListener(this);
        titleView = (TextView) v.findViewById(R.id.tv_title);
        titleView.setText("登录");
        setCustomTop(v);
    }

    @Override
    protected void initListeners() {
        // The view lookups in initViews depend on this layout.
        setContentView(R.layout.activity_login);
        apiClient = ApiRequester.getInstance();
        context = this;
    }

    @Override
    protected void initViews() {
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        codeEdit = (EditText) findViewById(R.id.et_code);
        getCodeView = (TextView) findViewById(R.id.tv_get_code);
        loginButton = (Button) findViewById(R.id.btn_login);
        registerView = (TextView) findViewById(R.id.tv_register);
        getCodeView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerView.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // 离开页面时停止验证码倒计时
        if (codeTimer != null) {
            // Cancels the running countdown so its callbacks stop updating getCodeView after the
            // screen is gone.
            codeTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_get_code:
                requestMessageCode();
                break;
            case R.id.btn_login:
                validateAndLogin();
                break;
            case R.id.tv_register:
                JxDispatcher.goRegisterActivity(this);
                // Login is finished after opening registration, so going back from registration
                // does not return here.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 获取短信验证码
     */
    private void requestMessageCode() {
        // Trimming means surrounding spaces neither count toward the 11-character length nor fail
        // the number check.
        this.mobile = phoneEdit.getText().toString().trim();
        if (StringUtils.isEmpty(mobile)) {
            ToastUtils.showToast(ResourceUtils.getString(R.string.login_mobile_hint));
            phoneEdit.requestFocus();
        } else {
            // Both the 11-character length and StringUtils.isMobileNumber must pass; if either
            // fails, the right_phone_hint toast is shown instead of a request.
            if (mobile.length() == 11 && StringUtils.isMobileNumber(mobile)) {
                sendMessageCode();
            } else {
                ToastUtils.showToast(ResourceUtils.getString(R.string.right_phone_hint));
            }
        }
    }

    private void validateAndLogin() {
        this.mobile = phoneEdit.getText().toString().trim();
        if (StringUtils.isEmpty(mobile)) {
            ToastUtils.showToast(ResourceUtils.getString(R.string.login_mobile_hint));
            phoneEdit.requestFocus();
        } else {
            // Same validation as requestMessageCode; the SMS code text is sent trimmed and
            // otherwise as entered.
            if (mobile.length() == 11 && StringUtils.isMobileNumber(mobile)) {
                String messageCode = codeEdit.getText().toString().trim();
                LoginRequest request = new LoginRequest("AppLoginController.login", mobile, messageCode);
                // AesJsonCallback is built with LoginResponse.class and delivers the parsed reply
                // to onParsed.
                apiClient.post("member/submit", request, new AesJsonCallback<LoginResponse>(LoginResponse.class) {

                    @Override
                    public void onParsed(LoginResponse response) {
                        saveLoginAndFinish(response);
                    }
                });
            } else {
                ToastUtils.showToast(ResourceUtils.getString(R.string.right_phone_hint));
            }
        }
    }

    /**
     * 发送短信验证码
     */
    private void sendMessageCode() {
        // Reads the mobile field that requestMessageCode just validated and sends it with send
        // type "2".
        MessageCodeRequest request = new MessageCodeRequest("AppLoginController.sendMessageCode", mobile, "2");
        apiClient.post("member/submit", request, new ResponseCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                // The reply body is AES-decrypted with CstJx.AES_KEY before Gson parses it into
                // MessageCode.
                String aesDecrypt = AesCipher.decrypt(CstJx.AES_KEY, response.body());
                Logger.debug("aesDecrypt=" + aesDecrypt);
                MessageCode messageCode = new Gson().fromJson(aesDecrypt, MessageCode.class);
                // "0000" is the only code treated as success; any other code shows the server's
                // msg as a toast.
                if ("0000".equals(messageCode.getCode())) {
                    ToastUtils.showToast(ResourceUtils.getString(R.string.get_code_success_hint));
                    // Runs for 60000 ms with 1000 ms ticks; each successful send replaces the
                    // field, so onDestroy cancels the latest timer.
                    codeTimer = new CountDownTimer(60000L, 1000L) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Integer division gives whole seconds left, so 59400 ms shows 59s;
                            // disabling the view on each tick blocks new requests during the
                            // countdown.
                            getCodeView.setText("已发送(" + millisUntilFinished / 1000L + "s)");
                            getCodeView.setEnabled(false);
                        }

                        @Override
                        public void onFinish() {
                            // Re-enables the view so a new code can be requested.
                            getCodeView.setText("重新获取");
                            getCodeView.setEnabled(true);
                        }
                    }.start();
                } else {
                    ToastUtils.showToast(messageCode.getMsg());
                }
            }
        });
    }

    /**
     * 记录登录信息并关闭页面
     */
    private void saveLoginAndFinish(LoginResponse response) {
        LoginResponse.LoginData data = response.getData();
        // A null data block stores nothing, but the screen still closes.
        if (data != null) {
            // String.valueOf turns cusId into text, so a numeric 1024 becomes "1024".
            App.sp.setCusId(String.valueOf(data.getCusId()));
            App.sp.setMobile(data.getMobile());
            App.sp.setAppTokenId(data.getAppTokenId());
            App.sp.setAppTokenKey(data.getAppTokenKey());
        }
        finish();
    }
}
