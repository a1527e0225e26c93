/*
 * Base of every reply type here, giving each one a result code and message, exposed only through
 * getters.
 */
package com.zendetro.jxgj.system.response;

/**
 * 接口返回的结果码和提示信息，"0000" 表示成功
 */
public class MessageCode {

    /** 结果码 */
    private String code;

    /** 提示信息 */
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
