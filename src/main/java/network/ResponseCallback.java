/*
 * Subclasses must implement onSuccess. onError may be overridden; if it is not, it shows a
 * network-error toast.
 */
package network;

import com.lzy.okgo.model.Response;
import com.zendetro.jxgj.utils.ToastUtils;

/**
 * 接口请求回调，在主线程调用：onSuccess 收到服务器返回的内容，onError 为请求失败
 */
public abstract class ResponseCallback {

    public abstract void onSuccess(Response<String> response);

    /**
     * 请求失败（网络不通、服务器出错），默认提示用户
     */
    public void onError(Response<String> response) {
        ToastUtils.showToast("网络异常，请稍后重试");
    }
}
