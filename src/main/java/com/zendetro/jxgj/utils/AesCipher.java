/*
 * Decrypts Base64 AES text from the interface and reports any failure as a null result rather than
 * an exception.
 */
package com.zendetro.jxgj.utils;

import android.util.Base64;

import app.util.Logger;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 接口数据的AES解密（AES/ECB/PKCS5Padding，密文为Base64）
 */
public class AesCipher {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * @param key 16位密钥
     * @param content Base64 密文
     * @return 明文，解不开时返回 null
     */
    public static String decrypt(String key, String content) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 bytes become the AES key, so they must come to 16, 24 or 32 bytes.
            // Any other length, a null key, bad Base64 input or wrong padding throws, and the
            // catch below turns that into null.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"));
            byte[] plain = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
            return new String(plain, UTF_8);
        } catch (Exception e) {
            Logger.e("decrypt failed: " + e);
            return null;
        }
    }
}
