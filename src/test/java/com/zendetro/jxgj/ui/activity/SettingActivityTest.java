/*
 * Checks the settings page and logout from the mine tab. A logged-in session is written into
 * App.sp before HomeActivity opens on tab index 2, and the test confirms the masked phone on that
 * page. It then follows the setting row into SettingActivity, built from the captured intent, and
 * taps logout. Afterwards it checks that the stored session values are emptied, and brings the
 * home activity back through its lifecycle to see the same phone view switch to the login prompt.
 */
package com.zendetro.jxgj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import app.util.PreferenceUtils;

import com.zendetro.jxgj.JxTestSupport;
import com.zendetro.jxgj.R;
import com.zendetro.jxgj.system.globe.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** Settings and logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsVersionAndLogoutLeavesMinePageLoggedOut() {
        StubServer server = JxTestSupport.startServer();
        // These values make the mine page treat the user as logged in; the token pair is what
        // logout must later empty.
        App.sp.setCusId("10001");
        App.sp.setMobile("13800000001");
        App.sp.setAppTokenId("id");
        App.sp.setAppTokenKey("key");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class).putExtra("index", 2)).setup();
        JxTestSupport.settle();
        TextView phone = home.get().findViewById(R.id.tv_user_phone);
        // The mine page masks the phone number: the first three and last four digits stay and the
        // middle four become asterisks.
        assertEquals("138****0001", phone.getText().toString());

        // Intents started while the home screen was set up are cleared, so the next one read is
        // the one the setting row starts.
        shadowOf(app).clearNextStartedActivities();
        home.get().findViewById(R.id.rl_setting).performClick();
        // Home is paused and stopped as real navigation would do, so the later restart and resume
        // replay the lifecycle that refreshes the page.
        home.pause().stop();
        Intent next = shadowOf(app).getNextStartedActivity();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        assertEquals("当前版本 1.0", ((TextView) setting.findViewById(R.id.tv_version_code)).getText().toString());
        setting.findViewById(R.id.btn_login_out).performClick();
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(setting.isFinishing());
        assertEquals("0", App.sp.getLoginStatus());
        assertEquals("", App.sp.getUserPhone());
        // The fallback "x" is returned only for a missing key, so getting "" shows the tokens were
        // written as empty, not removed.
        assertEquals("", PreferenceUtils.getString(app, "appTokenId", "x"));
        assertEquals("", PreferenceUtils.getString(app, "appTokenKey", "x"));

        home.restart().start().resume();
        // The phone view captured before logout is read again, so the same view must be redrawn on
        // resume.
        assertEquals("点击登录/注册", phone.getText().toString());
        JxTestSupport.settle();
        server.stop();
    }
}
