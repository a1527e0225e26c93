/*
 * Checks ApiRequester.getInstance().post end to end against the stub server. The first test
 * captures the raw reply body and the looper the callback ran on, then decrypts the body with
 * AesCipher and CstJx.AES_KEY and expects code "0000". The second test posts with nothing to
 * reach, so onSuccess must never run and the failure shows up as the network error toast.
 */
package com.zendetro.jxgj.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.os.Looper;

import com.google.gson.JsonParser;
import com.lzy.okgo.model.Response;
import com.zendetro.jxgj.JxTestSupport;
import com.zendetro.jxgj.system.constant.CstJx;
import com.zendetro.jxgj.system.request.MessageCodeRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import network.ResponseCallback;
import stub.server.StubServer;

/** The app's wire: posts through ApiRequester, replies decrypted with AesCipher; failures reach the error hook. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequesterTest {

    /**
     * One send-message-code request is shared by both tests; its arguments are the method name, a
     * phone number and "2".
     */
    private static final MessageCodeRequest REQUEST =
            new MessageCodeRequest("AppLoginController.sendMessageCode", "13800000001", "2");

    @Test
    public void serverReplyDecryptsToSuccessOnMainThread() {
        StubServer server = JxTestSupport.startServer();
        // Slot 0 holds the reply body and slot 1 the looper the callback ran on.
        final Object[] seen = new Object[2];
        ApiRequester.getInstance().post("member/submit", REQUEST, new ResponseCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                seen[0] = response.body();
                seen[1] = Looper.myLooper();
            }
        });
        JxTestSupport.settleUntil(() -> seen[0] != null);
        server.stop();
        // The body is still ciphertext, so it is decrypted here; "0000" in the JSON code field
        // means success.
        String json = AesCipher.decrypt(CstJx.AES_KEY, (String) seen[0]);
        assertEquals("0000", JsonParser.parseString(json).getAsJsonObject().get("code").getAsString());
        assertSame(Looper.getMainLooper(), seen[1]);
    }

    @Test
    public void unreachableServerToastsThroughErrorHook() {
        // The server is stopped as soon as it starts, so the post has nothing to reach and must
        // fail.
        JxTestSupport.startServer().stop();
        ApiRequester.getInstance().post("member/submit", REQUEST, new ResponseCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                fail("no reply expected");
            }
        });
        JxTestSupport.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The error hook shows this network error toast, and onSuccess fails the test if it runs.
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}
