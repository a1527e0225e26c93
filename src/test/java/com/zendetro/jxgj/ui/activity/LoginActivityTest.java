/*
 * Exercises LoginActivity's phone check, code sending and login against the StubServer. The server
 * is started and the activity built before each test. type fills an EditText by id. The tests
 * click buttons, wait with settleUntil for the toast or finish that the server's answer produces,
 * and check what login stored in App.sp and PreferenceUtils.
 */
package com.zendetro.jxgj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import app.util.PreferenceUtils;

import com.zendetro.jxgj.JxTestSupport;
import com.zendetro.jxgj.R;
import com.zendetro.jxgj.system.globe.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.server.StubServer;

/** Login. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The code-sending path accepts this number, while 12800000001, which differs only in its
     * second digit, is rejected.
     */
    private static final String MOBILE = "13800000001";

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private LoginActivity login;

    @Before
    public void setUp() {
        server = JxTestSupport.startServer();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        JxTestSupport.settle();
        server.stop();
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    @Test
    public void checksPhoneSendsCodeWithCountdownAndLoginStoresSession() {
        TextView getCode = login.findViewById(R.id.tv_get_code);
        getCode.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(R.id.et_phone, "12800000001");
        getCode.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        type(R.id.et_phone, MOBILE);
        // Clears earlier toasts, so waiting for a non-null latest toast really waits for the
        // server's answer.
        ShadowToast.reset();
        getCode.performClick();
        JxTestSupport.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码已发送，请注意查收", ShadowToast.getTextOfLatestToast());
        // The button text must match a count of seconds in parentheses, and the button stays
        // disabled while that countdown runs.
        assertTrue(getCode.getText().toString(), getCode.getText().toString().matches("已发送\\(\\d+s\\)"));
        assertFalse(getCode.isEnabled());

        // The server keeps the last code it sent for each number, so the test types exactly that
        // code.
        type(R.id.et_code, server.lastCode(MOBILE));
        login.findViewById(R.id.btn_login).performClick();
        JxTestSupport.settleUntil(login::isFinishing);
        assertTrue(login.isFinishing());
        // A successful login stores a positive numeric status with no leading zero, plus the phone
        // number and both token preferences.
        assertTrue(App.sp.getLoginStatus().matches("[1-9]\\d*"));
        assertEquals(MOBILE, App.sp.getUserPhone());
        assertNotEquals("", PreferenceUtils.getString(app, "appTokenId", ""));
        assertNotEquals("", PreferenceUtils.getString(app, "appTokenKey", ""));

        // Advancing 61 seconds outlasts the countdown, which restores the button text and enables
        // the button again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
    }

    @Test
    public void wrongCodeShowsServerMessageAndRegisterLinkOpensRegister() {
        type(R.id.et_phone, MOBILE);
        type(R.id.et_code, "000000");
        login.findViewById(R.id.btn_login).performClick();
        JxTestSupport.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A rejected code leaves the login status at "0" and keeps the screen open. The server's
        // message is shown as the toast.
        assertEquals("0", App.sp.getLoginStatus());
        assertFalse(login.isFinishing());

        login.findViewById(R.id.tv_register).performClick();
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The register link both starts RegisterActivity and finishes the login screen.
        assertTrue(login.isFinishing());
    }
}
