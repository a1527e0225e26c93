/*
 * Tests the mine tab of HomeActivity in both login states against a stub server. openMine opens
 * the tab, settles pending work and clears the intents started during setup, so nextStarted
 * reports only what a click started. When logged out, the rows only toast and the phone text opens
 * login. When logged in, the rows open their pages and the customer-service row dials through a
 * confirm popup, after the CALL_PHONE permission is asked for once and then granted.
 */
package com.zendetro.jxgj.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendetro.jxgj.JxTestSupport;
import com.zendetro.jxgj.R;
import com.zendetro.jxgj.system.globe.App;
import com.zendetro.jxgj.ui.activity.HomeActivity;
import com.zendetro.jxgj.ui.activity.LoginActivity;
import com.zendetro.jxgj.ui.activity.MessageActivity;
import com.zendetro.jxgj.ui.activity.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** Mine page. */
@RunWith(RobolectricTestRunner.class)
public class IndexMineFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() {
        server = JxTestSupport.startServer();
    }

    @After
    public void tearDown() {
        JxTestSupport.settle();
        server.stop();
    }

    private HomeActivity openMine() {
        // storage was granted on an earlier run, so the home tab asks for nothing
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, HomeActivity.class).putExtra("index", 2);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        JxTestSupport.settle();
        // Intents started while the tab was set up are cleared, so the first nextStarted reflects
        // only the test's own clicks.
        shadowOf(app).clearNextStartedActivities();
        return home;
    }

    private String nextStarted() {
        // Reading the next started activity removes it from the queue, and the method returns null
        // when no activity was started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void loggedOutShowsLoginHintAndAsksForLogin() {
        HomeActivity home = openMine();
        ImageView icon = home.findViewById(R.id.iv_user_icon);
        // A logged-out user sees the logout avatar resource.
        assertEquals(R.mipmap.my_user_logout, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("点击登录/注册", ((TextView) home.findViewById(R.id.tv_user_phone)).getText().toString());
        for (int id : new int[] {R.id.rl_my_message, R.id.rl_setting}) {
            // The toast shadow is reset so each pass checks the toast from its own click.
            ShadowToast.reset();
            home.findViewById(id).performClick();
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        }
        assertNull(nextStarted());
        home.findViewById(R.id.tv_user_phone).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted());
    }

    @Test
    public void loggedInShowsMaskedPhoneOpensPagesAndDialsCustomerService() {
        // A customer id and mobile are enough for the mine page to show the user as logged in.
        App.sp.setCusId("10001");
        App.sp.setMobile("13800000001");
        HomeActivity home = openMine();
        assertEquals("138****0001", ((TextView) home.findViewById(R.id.tv_user_phone)).getText().toString());
        home.findViewById(R.id.rl_my_message).performClick();
        assertEquals(MessageActivity.class.getName(), nextStarted());
        home.findViewById(R.id.rl_setting).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted());

        confirmCall(home);
        // The first confirm has no CALL_PHONE permission yet, so it asks for it.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        shadowOf(app).clearNextStartedActivities();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Granting the permission and delivering the result is what starts the dial; earlier
        // intents are cleared first so the dial is the next one read.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertDialed();
        // with the permission granted the confirm dials at once
        confirmCall(home);
        assertDialed();
    }

    /**
     * The popup is the latest one shown by the application, and the confirm button dismisses it.
     */
    private static void confirmCall(HomeActivity home) {
        home.findViewById(R.id.rl_contact_customer).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_confirm).performClick();
        assertFalse(popup.isShowing());
    }

    private void assertDialed() {
        Intent dial = shadowOf(app).getNextStartedActivity();
        // The dial intent uses ACTION_DIAL with the customer service number as a tel: URI.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }
}
