/*
 * Exercises the home tab of HomeActivity against a stub server that supplies banners, notices,
 * tiles and products. Setup settles pending work so the server replies are bound before any test
 * looks at the views. The two private helpers are shared checks: one follows a click into
 * ProductDetailActivity and confirms the server counted exactly one UV for that product; the other
 * waits for an image to be loaded. The remaining tests cover the product adapter bound by hand and
 * the storage permission request made at startup.
 */
package com.zendetro.jxgj.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.youth.banner.Banner;
import com.zendetro.jxgj.JxTestSupport;
import com.zendetro.jxgj.R;
import com.zendetro.jxgj.system.response.ProductResponse;
import com.zendetro.jxgj.ui.activity.HomeActivity;
import com.zendetro.jxgj.ui.activity.ProductDetailActivity;
import com.zendetro.jxgj.ui.activity.ProductListActivity;
import com.zendetro.jxgj.ui.adapter.HomeProductAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import stub.server.StubServer;

/** Home page. */
@RunWith(RobolectricTestRunner.class)
public class IndexHomeFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private HomeActivity home;

    @Before
    public void setUp() {
        server = JxTestSupport.startServer();
        // With no "index" extra, HomeActivity opens on the home tab.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        JxTestSupport.settle();
    }

    @After
    public void tearDown() {
        JxTestSupport.settle();
        server.stop();
    }

    /** The detail page was opened for this product; its UV reaches the server. */
    private void assertDetailOpened(String platformId) {
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail URL is the server's base URL followed by "platform/" and the product id, for
        // example "platform/101".
        assertEquals(server.baseUrl() + "platform/" + platformId, detail.getStringExtra("url"));
        // The UV report is sent in the background, so work is settled before the count is read; a
        // count of 1 means one report per click.
        JxTestSupport.settle();
        assertEquals(1, server.uvCount(platformId));
    }

    /** Glide puts the server's image into the view. */
    private static void assertImageLoaded(ImageView view) {
        // The check gives up after 20 settle rounds and stops as soon as a drawable appears, so a
        // slow load gets several chances but an image that never arrives fails the assertion.
        for (int i = 0; i < 20 && view.getDrawable() == null; i++) {
            JxTestSupport.settle();
        }
        assertNotNull(view.getDrawable());
    }

    @Test
    public void bannerShowsServerImagesAndClickOpensDetailAndCountsUv() {
        // The Banner's first child is its ViewPager, whose page count matches the three banner
        // images the server returns.
        ViewPager pager = (ViewPager) ((Banner) home.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        ImageView first = (ImageView) pager.getChildAt(0);
        assertImageLoaded(first);
        first.performClick();
        assertDetailOpened("101");
    }

    @Test
    public void noticesFlipTilesOpenTypesProductsListAndMoreSelectsTabOne() {
        ViewFlipper flipper = home.findViewById(R.id.viewFlipper);
        assertEquals(6, flipper.getChildCount());
        // Notice rows show the masked phone followed by a success message, and the flipper is
        // already running.
        assertEquals("138****0001  成功借款",
                ((TextView) flipper.getChildAt(0).findViewById(R.id.tv_user_phone)).getText().toString());
        assertTrue(flipper.isFlipping());

        GridView tiles = home.findViewById(R.id.gv_middle);
        assertEquals(8, tiles.getAdapter().getCount());
        // In this case the tile at position 2 opens ProductListActivity with type "3".
        tiles.performItemClick(tiles.getChildAt(2), 2, 2);
        Intent list = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("3", list.getStringExtra("type"));

        RecyclerView products = home.findViewById(R.id.rv_product);
        // The home list shows six products, and a row's range is built as minimum, a dash,
        // maximum, then the currency unit.
        assertEquals(6, products.getChildCount());
        View row = products.getChildAt(0);
        assertEquals("闪电借", ((TextView) row.findViewById(R.id.tv_product_name)).getText().toString());
        assertEquals("500-3000元", ((TextView) row.findViewById(R.id.tv_product_number)).getText().toString());
        assertImageLoaded((ImageView) row.findViewById(R.id.iv_product_icon));
        row.performClick();
        assertDetailOpened("101");
        products.getChildAt(1).findViewById(R.id.btn_immediately_apply).performClick();
        assertDetailOpened("102");

        home.findViewById(R.id.tv_more_product).performClick();
        // The tab switch is posted to the main looper, so the looper is idled before checking that
        // rb_middle is checked and IndexMiddleFragment is visible.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((RadioButton) home.findViewById(R.id.rb_middle)).isChecked());
        boolean middleShown = false;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            middleShown |= fragment instanceof IndexMiddleFragment && fragment.isVisible();
        }
        assertTrue(middleShown);
    }

    @Test
    public void productAdapterBuiltWithoutContextStillBindsARow() {
        ProductResponse.ProductItem item = new Gson().fromJson(
                "{\"platformName\":\"闪电借\",\"minLimit\":\"500\",\"maxLimit\":\"3000\"}", ProductResponse.ProductItem.class);
        // The adapter gets only a layout and data, with no context, and the row still binds its
        // range from minLimit and maxLimit.
        HomeProductAdapter adapter = new HomeProductAdapter(R.layout.layout_home_product_item, Collections.singletonList(item));
        RecyclerView list = new RecyclerView(home);
        list.setLayoutManager(new LinearLayoutManager(home));
        // The view holder is created and bound by hand without attaching it to a layout; view type
        // 0 is the plain row.
        BaseViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals("500-3000元", ((TextView) row.getView(R.id.tv_product_number)).getText().toString());
    }

    @Test
    public void storagePermissionIsAskedAndDeniedForGoodOpensSettingDialog() {
        // HomeActivity asks for storage access as it starts, so the request is already recorded
        // when the test begins.
        ShadowActivity.PermissionsRequest req = shadowOf(home).getLastRequestedPermission();
        assertEquals("android.permission.READ_EXTERNAL_STORAGE", req.requestedPermissions[0]);
        shadowOf(app).denyPermissions(req.requestedPermissions);
        // Both result codes are -1, which is PackageManager.PERMISSION_DENIED, and the resulting
        // dialog names storage as the permission to enable in settings.
        home.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[] {-1, -1});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请在设置中开启以下权限：存储", shadowOf(dialog).getMessage().toString());
    }
}
