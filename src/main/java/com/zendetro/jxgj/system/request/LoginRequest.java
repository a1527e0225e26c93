/*
 * Login payload that adds the phone number and SMS code to the service name and source inherited
 * from BaseRequest.
 */
package com.zendetro.jxgj.system.request;

/**
 * 用户登录请求
 */
public class LoginRequest extends BaseRequest {

    /** 手机号 */
    private String mobile;

    /** 短信验证码 */
    private String messageCode;

    public LoginRequest(String service, String mobile, String messageCode) {
        super(service);
        this.mobile = mobile;
        this.messageCode = messageCode;
    }

}
