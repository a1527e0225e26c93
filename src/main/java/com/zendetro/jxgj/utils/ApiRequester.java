/*
 * Sends interface requests. post turns a request object into JSON with Gson and runs it as an
 * HttpTask against the API base address plus a path, with PostHandler doing the network work.
 * PostHandler writes the body and hands the reply text to the task. The listener in post then
 * passes that text to the ResponseCallback wrapped in a Response, or passes a Response wrapping
 * null on failure. logPlatformUv is a fire-and-forget use of post.
 */
package com.zendetro.jxgj.utils;

import android.content.Context;

import app.http.ConnectionOpener;
import app.http.DefaultRequestHandler;
import app.http.HttpTask;
import app.http.UrlConnectionRequest;
import app.util.Logger;

import com.google.gson.Gson;
import com.lzy.okgo.model.Response;
import com.torbeno.android.agm.lib.base.future.core.CancelableTask;
import com.torbeno.android.agm.lib.base.future.core.FutureCallback;
import com.zendetro.jxgj.system.constant.CstJx;
import com.zendetro.jxgj.system.globe.App;
import com.zendetro.jxgj.system.request.BaseRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import network.ResponseCallback;

/**
 * 接口请求：请求对象转为JSON，POST 到接口地址 + path，结果在主线程交给回调
 */
public class ApiRequester {

    private static ApiRequester instance;

    private final Gson gson = new Gson();

    /**
     * Created lazily on first use. The method is synchronized, so concurrent first calls still
     * create only one instance.
     */
    public static synchronized ApiRequester getInstance() {
        if (instance == null) {
            instance = new ApiRequester();
        }
        return instance;
    }

    public void post(String path, Object request, final ResponseCallback callback) {
        new HttpTask.Builder(App.getContext(), "POST")
                .withUrl(CstJx.getApiUrl() + path)
                .withBody(gson.toJson(request))
                .withHandlerClass(PostHandler.class)
                .withListener(new FutureCallback() {
                    // Only success and failure are forwarded. Prepare, start, progress and cancel
                    // are ignored, so a cancelled request reaches neither callback method.
                    @Override
                    public void onPrepare(CancelableTask task) {
                    }

                    @Override
                    public void onStart(CancelableTask task, Object value) {
                    }

                    @Override
                    public void onProgress(CancelableTask task, Object value, int progress) {
                    }

                    @Override
                    public void onSuccess(CancelableTask task, Object value) {
                        // value is the String that PostHandler passes to notifySuccess, so this
                        // cast holds for requests run through that handler.
                        callback.onSuccess(new Response<String>((String) value));
                    }

                    @Override
                    public void onFailure(CancelableTask task, Object value, Exception error) {
                        Logger.e("request failed: " + error);
                        // The callback gets a Response whose body is null. Unless a subclass
                        // overrides onError, ResponseCallback shows its network-error toast.
                        callback.onError(new Response<String>(null));
                    }

                    @Override
                    public void onCancel(CancelableTask task) {
                    }
                })
                .buildAndExecute();
    }

    /**
     * 记录平台UV（点击进入产品详情）
     */
    public void logPlatformUv(String path, String platformId) {
        // The reply is only logged. A failure falls through to ResponseCallback's default onError,
        // so the user sees the network-error toast.
        post(path, new PlatformUvRequest("AppPlatformController.logPlatformUv", platformId), new ResponseCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Logger.debug("logPlatformUv ok");
            }
        });
    }

    /**
     * Gson serializes platformId together with whatever fields BaseRequest declares for the
     * service name.
     */
    private static class PlatformUvRequest extends BaseRequest {
        private String platformId;

        PlatformUvRequest(String service, String platformId) {
            super(service);
            this.platformId = platformId;
        }
    }

    /**
     * 在后台线程写出请求体并读取返回内容
     */
    public static class PostHandler extends DefaultRequestHandler {

        public PostHandler(Context context) {
            super(context);
        }

        @Override
        public void execute(UrlConnectionRequest request) throws Exception {
            // The future is the HttpTask built in post, so this cast holds for tasks created
            // there.
            HttpTask task = (HttpTask) request.getFuture();
            HttpURLConnection connection = ConnectionOpener.openConnection(task);
            // Must come before getOutputStream connects, because HttpURLConnection rejects header
            // changes once it is connected.
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            request.setConnection(connection);
            try {
                OutputStream out = connection.getOutputStream();
                // request.getValue() is the JSON string given to withBody. It is encoded as UTF-8
                // to match the Content-Type header.
                out.write(((String) request.getValue()).getBytes("UTF-8"));
                out.close();
                int code = connection.getResponseCode();
                // Only status 200 counts as success. Any other status, including 201 or 204,
                // becomes an IOException thrown out of execute, and the reply text is never read.
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + code);
                }
                task.notifySuccess(readAll(connection.getInputStream()));
            } finally {
                // Runs whether the request succeeded or threw.
                connection.disconnect();
            }
        }

        private static String readAll(InputStream in) throws IOException {
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                // Bytes are collected first and decoded once at the end. That way, a multi-byte
                // UTF-8 character split across two 4096-byte reads still decodes correctly.
                byte[] bytes = new byte[4096];
                int n;
                while ((n = in.read(bytes)) != -1) {
                    buffer.write(bytes, 0, n);
                }
                return buffer.toString("UTF-8");
            } finally {
                in.close();
            }
        }
    }
}
