/*
 * Registers a user with a phone number and an SMS code. The get-code tap validates the number into
 * the phone field. It then sends a code request whose encrypted reply is decrypted and parsed
 * here, and a success starts a 60-second countdown on that button. The join tap repeats the phone
 * checks, requires the agreement box and posts a register request. Its parsed reply is written to
 * App.sp by saveLogin, which then closes the screen. codeTimer is shared by sendMessageCode, which
 * creates it, and onDestroy, which cancels it.
 */
package com.zendetro.jxgj.ui.activity;

import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.zendetro.jxgj.utils.ToastUtils;
import com.zendetro.jxgj.utils.ResourceUtils;
import com.lzy.okgo.model.Response;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseCustomTopActivity;

public class RegisterActivity extends BaseCustomTopActivity {


    private TextView titleView;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView getCodeButton;
    private CheckBox agreeCheckBox;
    private TextView agreeProtocolView;
    private Button joinButton;
    private TextView goLoginView;
    /**
     * Re-read from the input on every validation. sendMessageCode uses the value stored here by
     * requestMessageCode.
     */
    private String phone;
    private ApiRequester apiClient;
    /**
     * Created only after the server confirms a code was sent. Cancelling it in onDestroy stops
     * ticks from touching the button after the screen is gone.
     */
    private CountDownTimer codeTimer;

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
        titleView.setText("快速注册");
        setCustomTop(topView);
    }

    @Override
    protected void initListeners() {
        apiClient = ApiRequester.getInstance();
        // 设置此Activity要显示的布局界面
        setContentView(R.layout.activity_register);
    }

    @Override
    protected void initViews() {
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        codeEdit = (EditText) findViewById(R.id.et_code);
        getCodeButton = (TextView) findViewById(R.id.tv_get_code);
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_agree);
        agreeProtocolView = (TextView) findViewById(R.id.tv_agree_protocol);
        joinButton = (Button) findViewById(R.id.btn_join);
        goLoginView = (TextView) findViewById(R.id.tv_go_login);

        // All four views are handled in onClick by id.
        getCodeButton.setOnClickListener(this);
        agreeProtocolView.setOnClickListener(this);
        joinButton.setOnClickListener(this);
        goLoginView.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // 离开页面时停止验证码倒计时
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back_home:
                // Back closes this screen and opens login; the go-login link does the same in the
                // reverse order.
                finish();
                JxDispatcher.goLoginActivity(this);
                break;
            case R.id.tv_get_code:
                requestMessageCode();
                break;
            case R.id.tv_agree_protocol:
                JxDispatcher.goAgreeProtocolActivity(this);
                break;
            case R.id.btn_join:
                register();
                break;
            case R.id.tv_go_login:
                JxDispatcher.goLoginActivity(this);
                finish();
                break;
        }
    }

    /**
     * Stores a checked number in the phone field, which sendMessageCode then reads. An empty entry
     * focuses the input; a 10-digit entry fails the length test before the mobile-number pattern
     * is consulted.
     */
    private void requestMessageCode() {
        // 获取手机号
        phone = phoneEdit.getText().toString().trim();
        // 如果手机号为空时，提示用户输入手机号
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showToast(ResourceUtils.getString(R.string.login_mobile_hint));
            phoneEdit.requestFocus();
            return;
        }
        // 如果手机号码不正确（格式不正确和非法手机号），提示用户重新输入
        if (phone.length() != 11 || !StringUtils.isMobileNumber(phone)) {
            ToastUtils.showToast(ResourceUtils.getString(R.string.right_phone_hint));
            return;
        }
        // 发送获取验证码消息请求
        sendMessageCode();
    }

    /**
     * Applies the same two phone checks as requestMessageCode, then refuses to continue until the
     * agreement box is ticked.
     */
    private void register() {
        // 获取手机号
        phone = phoneEdit.getText().toString().trim();
        // 如果手机号为空时，提示用户输入手机号
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showToast(ResourceUtils.getString(R.string.login_mobile_hint));
            phoneEdit.requestFocus();
            return;
        }
        // 如果手机号码不正确（格式不正确和非法手机号），提示用户重新输入
        if (phone.length() != 11 || !StringUtils.isMobileNumber(phone)) {
            ToastUtils.showToast(ResourceUtils.getString(R.string.right_phone_hint));
            return;
        }
        if (!agreeCheckBox.isChecked()) {
            ToastUtils.showToast("请先同意金信管家授权服务协议");
            return;
        }
        String code = codeEdit.getText().toString().trim();
        // Carries the validated phone and the trimmed code text.
        LoginRequest loginRequest = new LoginRequest("AppLoginController.register", phone, code);
        apiClient.post("member/submit", loginRequest, new AesJsonCallback<LoginResponse>(LoginResponse.class) {

            @Override
            public void onParsed(LoginResponse loginResponse) {
                // Every parsed reply goes to saveLogin, which closes the screen even when the
                // reply has no data.
                saveLogin(loginResponse);
            }

        });
    }

    /**
     * 发送获取验证码的请求
     */
    private void sendMessageCode() {
        MessageCodeRequest messageCodeRequest = new MessageCodeRequest("AppLoginController.sendMessageCode", phone, "1");
        // A plain ResponseCallback is used here, so decrypting and parsing the body are done by
        // hand below.
        apiClient.post("member/submit", messageCodeRequest, new ResponseCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                // The body is decrypted with CstJx.AES_KEY before Gson reads it as a MessageCode.
                String aesDecrypt = AesCipher.decrypt(CstJx.AES_KEY, response.body());
                Logger.debug("aesDecrypt=" + aesDecrypt);
                Gson gson = new Gson();
                MessageCode messageCode = gson.fromJson(aesDecrypt, MessageCode.class);
                // 消息发送成功后根据消息发送成功或失败的code码显示不同Toast作为提示
                if ("0000".equals(messageCode.getCode())) {
                    ToastUtils.showToast(ResourceUtils.getString(R.string.get_code_success_hint));
                    // Runs for 60 s with 1 s ticks. With 59,500 ms left the label reads 59s,
                    // because the division by 1000 truncates.
                    codeTimer = new CountDownTimer(60 * 1000, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            getCodeButton.setText("已发送(" + millisUntilFinished / 1000 + "s)");
                            // The button stays disabled while the countdown runs.
                            getCodeButton.setEnabled(false);
                        }

                        @Override
                        public void onFinish() {
                            // The button is enabled again with a retry label once the minute ends.
                            getCodeButton.setText("重新获取");
                            getCodeButton.setEnabled(true);
                        }
                    }.start();
                } else {
                    ToastUtils.showToast(messageCode.getMsg());
                }
            }

        });
    }

    /**
     * Stores the customer id as text, along with the mobile number and the two app tokens. Null
     * data stores nothing, but the screen still finishes.
     */
    private void saveLogin(LoginResponse loginResponse) {
        LoginResponse.LoginData loginData = loginResponse.getData();
        if (loginData != null) {
            App.sp.setCusId(String.valueOf(loginData.getCusId()));
            App.sp.setMobile(loginData.getMobile());
            App.sp.setAppTokenId(loginData.getAppTokenId());
            App.sp.setAppTokenKey(loginData.getAppTokenKey());
        }
        finish();
    }
}
