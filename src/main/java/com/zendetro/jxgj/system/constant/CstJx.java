package com.zendetro.jxgj.system.constant;

/**
 * 常量
 */
public class CstJx {

    /** 接口数据加解密的AES密钥（16位） */
    public static final String AES_KEY = "jxgjAesKey2026ab";

    /** 接口地址，可由系统属性 jx.api.url 指定，以 "/" 结尾 */
    public static String getApiUrl() {
        return System.getProperty("jx.api.url", "http://app.example/");
    }
}
