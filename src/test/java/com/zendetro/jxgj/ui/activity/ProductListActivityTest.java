/*
 * Checks ProductListActivity's paged product list for a type extra against the StubServer. open
 * builds the activity and settles. requests reads the getPlatformList bodies the server recorded,
 * and field pulls one property out of a body. The main test walks the first page, the next page, a
 * refresh and a row click, checking the rows, the paging fields of each request and the view count
 * the click reports.
 */
package com.zendetro.jxgj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zendetro.jxgj.JxTestSupport;
import com.zendetro.jxgj.R;
import com.zendetro.jxgj.system.response.ProductResponse;
import com.zendetro.jxgj.ui.adapter.ProductListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import stub.server.StubServer;

/** Product list by type. */
@RunWith(RobolectricTestRunner.class)
public class ProductListActivityTest {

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

    /** Answers arrive and the screen is laid out again. */
    private static void settle() {
        // The real-time settle lets responses arrive. The extra 100 ms of looper time then runs
        // the layout posted after the adapter changes.
        JxTestSupport.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private ProductListActivity open(String type) {
        Intent intent = new Intent(app, ProductListActivity.class).putExtra("type", type);
        ProductListActivity activity = Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    private List<JsonObject> requests() {
        return server.requests("AppPlatformController.getPlatformList");
    }

    private static String field(JsonObject request, String name) {
        // An absent property yields null, so a missing field fails the equality check with a clear
        // value instead of throwing.
        return request.has(name) ? request.get(name).getAsString() : null;
    }

    @Test
    public void typeListsOnlyItsProductsPageByPageAndRowsOpenDetail() {
        ProductListActivity activity = open("1");
        assertEquals("产品专区", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.rv_list);
        ProductListAdapter adapter = (ProductListAdapter) list.getAdapter();
        // The first page holds exactly the requested amount of 10 rows.
        assertEquals(10, adapter.getItemCount());
        View row = list.getChildAt(0);
        assertEquals("闪电借", ((TextView) row.findViewById(R.id.tv_product_name)).getText().toString());
        assertEquals("500-3000元", ((TextView) row.findViewById(R.id.tv_product_number)).getText().toString());

        // Scrolling to the last row is expected to load the next page. Two settles leave time for
        // both the request and the layout that follows.
        list.scrollToPosition(9);
        settle();
        settle();
        // Type 1 has the 11 products listed below, so page two adds one row. Scrolling to that row
        // must not send a third request, as the count of 2 shows.
        assertEquals(11, adapter.getItemCount());
        list.scrollToPosition(10);
        settle();
        settle();
        assertEquals(2, requests().size());
        for (int i = 0; i < requests().size(); i++) {
            assertEquals("1", field(requests().get(i), "type"));
            // startPos counts pages from 1 rather than item offsets, so the second request sends
            // 2, not 11.
            assertEquals(String.valueOf(i + 1), field(requests().get(i), "startPos"));
            assertEquals("10", field(requests().get(i), "amount"));
        }
        List<Long> typeOne = Arrays.asList(101L, 102L, 103L, 104L, 126L, 127L, 128L, 129L, 130L, 131L, 132L);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ProductResponse.ProductItem item = adapter.getItem(i);
            assertTrue(item.getPlatformName(), typeOne.contains(item.getPlatformId()));
        }

        list.scrollToPosition(0);
        settle();
        // Refresh goes back to the first page: the list drops to 10 rows and the third request
        // sends startPos 1.
        activity.onRefresh();
        settle();
        assertEquals(10, adapter.getItemCount());
        assertEquals("1", field(requests().get(2), "startPos"));

        list.getChildAt(0).findViewById(R.id.btn_immediately_apply).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail URL is the server's base URL plus platform/ and the first row's id, 101.
        assertEquals(server.baseUrl() + "platform/101", detail.getStringExtra("url"));
        settle();
        // Opening a row also reports a view of that product, and the server counts it once.
        assertEquals(1, server.uvCount("101"));
    }

    @Test
    public void typeWithoutProductsShowsEmptyLayout() {
        // The server returns no products for type 9, so the empty layout shows and the swipe list
        // is hidden.
        ProductListActivity activity = open("9");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_no_product).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.swipe_layout).getVisibility());
    }
}
