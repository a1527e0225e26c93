/*
 * Holds the login or registration reply: MessageCode's code and message, plus one data object with
 * the user number, the phone number and the appTokenId and appTokenKey pair. Nothing here has
 * setters; deserialization writes the fields directly.
 */
package com.zendetro.jxgj.system.response;

/**
 * 登录/注册返回
 */
public class LoginResponse extends MessageCode {

    private LoginData data;

    public LoginData getData() {
        return data;
    }

    public static class LoginData {

        /** 用户编号 */
        private long cusId;

        /** 手机号 */
        private String mobile;

        private String appTokenId;

        private String appTokenKey;

        public long getCusId() {
            return cusId;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAppTokenId() {
            return appTokenId;
        }

        public String getAppTokenKey() {
            return appTokenKey;
        }
    }
}
