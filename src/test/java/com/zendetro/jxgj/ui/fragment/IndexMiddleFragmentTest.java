/*
 * Tests the product market tab, IndexMiddleFragment, through HomeActivity opened with index 1. All
 * checks go through the stub server's record of getPlatformList requests, keeping only the
 * market's pages of ten. The choose helper drives the DropDownMenu the way a user would and checks
 * the menu state after each pick. The tests cover paging, which stops after a short page,
 * pull-to-refresh, how filter labels turn into request fields, filters that combine, the empty
 * layout, and product clicks that open details and count UVs.
 */
package com.zendetro.jxgj.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.baiiu.filter.DropDownMenu;
import com.google.gson.JsonObject;
import com.zendetro.jxgj.JxTestSupport;
import com.zendetro.jxgj.R;
import com.zendetro.jxgj.system.response.ProductResponse;
import com.zendetro.jxgj.ui.activity.HomeActivity;
import com.zendetro.jxgj.ui.activity.ProductDetailActivity;
import com.zendetro.jxgj.ui.adapter.ProductAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

/** Product market: paging, filter menu, empty layout, clicks. */
@RunWith(RobolectricTestRunner.class)
public class IndexMiddleFragmentTest {

    /**
     * This is the method name under which the server records the list requests; requests(LIST)
     * returns their JSON bodies in order.
     */
    private static final String LIST = "AppPlatformController.getPlatformList";

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private HomeActivity home;
    private RecyclerView list;

    @Before
    public void setUp() {
        server = JxTestSupport.startServer();
        Intent intent = new Intent(app, HomeActivity.class).putExtra("index", 1);
        home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        list = home.findViewById(R.id.rv_list);
        settle();
    }

    @After
    public void tearDown() {
        JxTestSupport.settle();
        server.stop();
    }

    /** Answers arrive and the screen is laid out again. */
    private static void settle() {
        JxTestSupport.settle();
        // After server replies land, the main looper is advanced by 100 ms so posted layout and
        // load-more callbacks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Scrolls to the list's last row, which asks for the next page. */
    private void scrollToEnd() {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Settles twice, giving the load-more request and its answer each a round before the row
        // count is read.
        settle();
        settle();
    }

    /** The market's page requests (the home tab, created first, asks for 6). */
    private List<JsonObject> listRequests() {
        List<JsonObject> pages = new ArrayList<>();
        for (JsonObject request : server.requests(LIST)) {
            // Requests are kept only if their amount field is "10"; lastListRequest throws if none
            // has been sent.
            if ("10".equals(field(request, "amount"))) {
                pages.add(request);
            }
        }
        return pages;
    }

    private JsonObject lastListRequest() {
        List<JsonObject> requests = listRequests();
        return requests.get(requests.size() - 1);
    }

    private static String field(JsonObject request, String name) {
        // A missing field yields null, which is how a cleared filter is asserted.
        return request.has(name) ? request.get(name).getAsString() : null;
    }

    /** Opens the filter menu's tab and picks the grid cell with this label. */
    private void choose(int tab, String label) {
        // The menu's first child is the tab strip and its second holds one panel per tab, in the
        // same order, so one tab index selects both.
        DropDownMenu menu = home.findViewById(R.id.drop_down_menu);
        ((ViewGroup) menu.getChildAt(0)).getChildAt(tab).performClick();
        settle();
        GridView grid = (GridView) ((ViewGroup) menu.getChildAt(1)).getChildAt(tab);
        assertTrue(grid.isShown());
        // Only the grid's created child views are searched, and a label not shown among them ends
        // in an AssertionError.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (label.equals(((TextView) grid.getChildAt(i)).getText().toString())) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                settle();
                assertFalse(grid.isShown());
                // A pick closes the panel and replaces the tab's text with the chosen label.
                assertEquals(label, ((TextView) ((ViewGroup) menu.getChildAt(0)).getChildAt(tab)).getText().toString());
                return;
            }
        }
        throw new AssertionError("no cell " + label);
    }

    @Test
    public void pagesOfTenLoadMoreUntilShortPageAndRefreshReloadsPageOne() {
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("500-3000元", ((TextView) list.getChildAt(0).findViewById(R.id.tv_product_number)).getText().toString());
        JsonObject first = lastListRequest();
        // startPos is a page number, not an offset: the next page sends "2" rather than "11".
        assertEquals("1", field(first, "startPos"));
        assertEquals("10", field(first, "amount"));

        scrollToEnd();
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("2", field(lastListRequest(), "startPos"));
        scrollToEnd();
        assertEquals(30, list.getAdapter().getItemCount());
        scrollToEnd();
        // Pages of 10, 10 and 10 bring 30 rows, then a page of 2 gives 32; that short page ends
        // paging, so the final scroll sends no request and the total stays at 4.
        assertEquals(32, list.getAdapter().getItemCount());
        scrollToEnd();
        assertEquals(4, listRequests().size());

        list.scrollToPosition(0);
        settle();
        // onRefresh is called directly; it asks for page 1 again and replaces the 32 rows with 10.
        findMiddle().onRefresh();
        settle();
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("1", field(lastListRequest(), "startPos"));
    }

    @Test
    public void labelsMapToTheRangeAndDaysSentAndFiltersCombine() {
        // Each row gives a label, the expected minLimit and the expected maxLimit; null means the
        // field is not sent, and every pick restarts at page 1.
        String[][] amounts = {
                {"2000元以下", "0", "2000"}, {"2001-5000元", "2001", "5000"}, {"5001-2万元", "5001", "20000"},
                {"不限金额", null, null}, {"2万元以上", "20001", null}};
        for (String[] amount : amounts) {
            choose(0, amount[0]);
            JsonObject request = lastListRequest();
            assertEquals(amount[0], amount[1], field(request, "minLimit"));
            assertEquals(amount[0], amount[2], field(request, "maxLimit"));
            assertEquals("1", field(request, "startPos"));
        }
        String[][] terms = {{"7天", "7"}, {"1个月", "30"}, {"3个月", "90"}, {"不限期限", null}};
        for (String[] term : terms) {
            choose(1, term[0]);
            JsonObject request = lastListRequest();
            assertEquals(term[0], term[1], field(request, "term"));
            // The last amount picked was the band above 20,000, and its minLimit of 20001 stays on
            // every terms request, which shows the two filters combine.
            assertEquals("20001", field(request, "minLimit"));
        }
    }

    @Test
    public void amountBandListsOnlyMatchingProductsOnEveryPage() {
        choose(0, "2001-5000元");
        scrollToEnd();
        JsonObject next = lastListRequest();
        assertEquals("2", field(next, "startPos"));
        assertEquals("2001", field(next, "minLimit"));
        assertEquals("5000", field(next, "maxLimit"));
        ProductAdapter adapter = (ProductAdapter) list.getAdapter();
        // The second page keeps the band's limits, and all 17 rows returned overlap the band:
        // minimum at most 5000 and maximum at least 2001.
        assertEquals(17, adapter.getItemCount());
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ProductResponse.ProductItem item = adapter.getItem(i);
            assertTrue(item.getPlatformName(), Long.parseLong(item.getMinLimit()) <= 5000
                    && Long.parseLong(item.getMaxLimit()) >= 2001);
        }
    }

    @Test
    public void termWithNoProductsShowsEmptyLayout() {
        choose(1, "15天");
        assertEquals("15", field(lastListRequest(), "term"));
        // The server has no products for this term, so the empty layout replaces the swipe list.
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_no_product).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.swipe_layout).getVisibility());
    }

    @Test
    public void rowAndApplyOpenDetailAndCountUv() {
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(server.baseUrl() + "platform/101", detail.getStringExtra("url"));
        list.getChildAt(1).findViewById(R.id.btn_immediately_apply).performClick();
        assertEquals(server.baseUrl() + "platform/102", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
        // UV reports go out in the background, so work is settled before both counts are read.
        settle();
        assertEquals(1, server.uvCount("101"));
        assertEquals(1, server.uvCount("102"));
    }

    private IndexMiddleFragment findMiddle() {
        // The market fragment is looked up among the activity's fragments, so the test can call
        // onRefresh on it directly.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof IndexMiddleFragment) {
                return (IndexMiddleFragment) fragment;
            }
        }
        throw new AssertionError("no products tab");
    }
}
