package app.callback;

import app.util.Logger;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lzy.okgo.model.Response;
import com.zendetro.jxgj.system.constant.CstJx;
import com.zendetro.jxgj.system.response.MessageCode;
import com.zendetro.jxgj.utils.AesCipher;
import com.zendetro.jxgj.utils.ToastUtils;

import network.ResponseCallback;

/**
 * 解密服务器返回的内容并解析为 T：结果码 "0000" 时交给 onParsed，否则提示返回的信息
 */
public abstract class AesJsonCallback<T extends MessageCode> extends ResponseCallback {

    private Class<T> clazz;

    public AesJsonCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public void onSuccess(Response<String> response) {
        String aesDecrypt = AesCipher.decrypt(CstJx.AES_KEY, response.body());
        Logger.debug("aesDecrypt=" + aesDecrypt);
        T parsed;
        try {
            parsed = new Gson().fromJson(aesDecrypt, clazz);
        } catch (JsonParseException e) {
            parsed = null;
        }
        // 解不开或不是约定的格式，按请求失败处理
        if (parsed == null) {
            onError(response);
        } else if ("0000".equals(parsed.getCode())) {
            onParsed(parsed);
        } else {
            ToastUtils.showToast(parsed.getMsg());
        }
    }

    public abstract void onParsed(T response);
}
