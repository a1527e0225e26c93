/*
 * Drives the registration screen under Robolectric against a stub server that is started fresh for
 * each test. Each test builds a new RegisterActivity, and teardown lets pending work finish before
 * the server stops. One test walks through the whole sign-up: request a code, read that code back
 * from the server, get refused until the agreement box is ticked, then see the session stored in
 * App.sp. The other follows the agreement link into AgreeProtocolActivity and checks that the back
 * buttons close each page, with the register page's back opening LoginActivity.
 */
package com.zendetro.jxgj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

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

import stub.server.StubServer;

/** Register, agreement. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * The same number is typed into the form, used to look up the sent code on the server, and
     * compared with the stored phone afterwards.
     */
    private static final String MOBILE = "13900000002";

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private RegisterActivity register;

    @Before
    public void setUp() {
        server = JxTestSupport.startServer();
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        JxTestSupport.settle();
        server.stop();
    }

    @Test
    public void registerNeedsAgreementThenStoresSession() {
        ((EditText) register.findViewById(R.id.et_phone)).setText(MOBILE);
        register.findViewById(R.id.tv_get_code).performClick();
        // The toast after the code request shows the reply has arrived, so server.lastCode can
        // only be read after this wait.
        JxTestSupport.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        ((EditText) register.findViewById(R.id.et_code)).setText(server.lastCode(MOBILE));
        register.findViewById(R.id.btn_join).performClick();
        // The box is still unticked, so join is refused with a toast and the activity stays open
        // even after pending work settles.
        assertEquals("请先同意金信管家授权服务协议", ShadowToast.getTextOfLatestToast());
        JxTestSupport.settle();
        assertFalse(register.isFinishing());

        ((CheckBox) register.findViewById(R.id.cb_agree)).setChecked(true);
        register.findViewById(R.id.btn_join).performClick();
        // Finishing is the sign that registration completed, so the wait ends there before the
        // session is checked.
        JxTestSupport.settleUntil(register::isFinishing);
        assertTrue(register.isFinishing());
        assertEquals(MOBILE, App.sp.getUserPhone());
        // The login status must be a positive integer with no leading zero, so "0" (logged out) or
        // an empty value would fail.
        assertTrue(App.sp.getLoginStatus().matches("[1-9]\\d*"));
    }

    @Test
    public void protocolLinkOpensAgreementPageAndBackOpensLogin() {
        register.findViewById(R.id.tv_agree_protocol).performClick();
        // Robolectric only records the started intent, so the test builds AgreeProtocolActivity
        // itself from that intent.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AgreeProtocolActivity.class.getName(), next.getComponent().getClassName());
        AgreeProtocolActivity agreement = Robolectric.buildActivity(AgreeProtocolActivity.class, next).setup().get();
        WebView webView = agreement.findViewById(R.id.web_view);
        assertEquals("http://app.example/#/agreement", shadowOf(webView).getLastLoadedUrl());
        agreement.findViewById(R.id.iv_back_home).performClick();
        assertTrue(agreement.isFinishing());

        register.findViewById(R.id.iv_back_home).performClick();
        assertTrue(register.isFinishing());
        // Back on the register page both finishes it and starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
