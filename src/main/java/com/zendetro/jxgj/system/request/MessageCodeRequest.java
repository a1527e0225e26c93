/*
 * SMS code request payload that adds the phone number and send type to the inherited service name
 * and source.
 */
package com.zendetro.jxgj.system.request;

/**
 * 短信验证码请求
 */
public class MessageCodeRequest extends BaseRequest {

    /** 手机号 */
    private String mobile;

    /** 发送类型 */
    private String sendType;

    public MessageCodeRequest(String service, String mobile, String sendType) {
        super(service);
        this.mobile = mobile;
        this.sendType = sendType;
    }
}
