/*
 * Shows a paged, pull-to-refresh list of products for the "type" given in the launching intent,
 * fetched ten rows at a time through the shared API client. initViews uses the context and type
 * that initListeners stores, so that hook must run first; it then wires the swipe layout and
 * adapter and starts the first load. refreshData and loadNextPage both post a ProductRequest and
 * pass the reply to showProducts, and all three share currentPage: a refresh sets it to 1 and each
 * reply shown adds one. Tapping a row or its apply button opens the product's URL and reports the
 * platform id.
 */
package com.zendetro.jxgj.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callback.AesJsonCallback;

import app.util.CollectionUtils;
import app.util.Logger;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zendetro.jxgj.R;
import com.zendetro.jxgj.system.globe.JxDispatcher;
import com.zendetro.jxgj.system.request.ProductRequest;
import com.zendetro.jxgj.system.response.ProductResponse;
import com.zendetro.jxgj.ui.adapter.ProductListAdapter;
import com.zendetro.jxgj.utils.ApiRequester;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseCustomTopActivity;

import java.util.List;

public class ProductListActivity extends BaseCustomTopActivity implements SwipeRefreshLayout.OnRefreshListener {


    private Context context;
    private ApiRequester apiClient;
    private TextView titleView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ProductListAdapter adapter;
    /**
     * Page number sent as the request's start position. After a refresh it is 1; after the first
     * reply is shown it becomes 2, so the next scroll-to-bottom load asks for page 2.
     */
    private int currentPage = 1;
    /**
     * Rows asked for per request; a reply shorter than this marks the end of the list.
     */
    private static final int pageSize = 10;
    /**
     * Sent unchanged in every product request; getStringExtra gives null when the extra is absent.
     */
    private String type;
    /**
     * Shown instead of the swipe layout when a refresh returns no products.
     */
    private RelativeLayout noProductLayout;


    @Override
    protected void notifyRetry() {
        setStatusBarTintEnabled(true);
        setStatusBarColor(getResources().getColor(R.color.status_bar_color));
    }

    @Override
    protected void initContent() {
        View topView = LayoutInflater.from(this).inflate(R.layout.layout_common_top, null);
        // The back arrow is routed to this activity's onClick, which finishes it.
        topView.findViewById(R.id.iv_back_home).setOnClickListener(this);
        titleView = (TextView) topView.findViewById(R.id.tv_title);
        titleView.setText("产品专区");
        setCustomTop(topView);
    }

    @Override
    protected void initListeners() {
        context = this;
        apiClient = ApiRequester.getInstance();
        type = getIntent().getStringExtra("type");
        // 设置此Activity要显示的布局界面
        setContentView(R.layout.activity_product_list);
    }

    @Override
    protected void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        noProductLayout = (RelativeLayout) findViewById(R.id.rl_no_product);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_blue_color));
        // The spinner scales in while moving from 0 to 50 px below the top.
        refreshLayout.setProgressViewOffset(true, 0, 50);
        refreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        refreshLayout.setSize(SwipeRefreshLayout.LARGE);
        refreshLayout.setOnRefreshListener(this);
        // Shows the spinner at once for the refresh started at the end of this method; each reply
        // callback clears it.
        refreshLayout.setRefreshing(true);
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        // The list starts with no data until the first reply arrives.
        adapter = new ProductListAdapter(R.layout.layout_product_item, null, context);
        // Fires when the list is scrolled to its end while load-more is enabled; refreshData
        // disables it so a page load cannot overlap a refresh.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                Logger.debug("onLoadMoreRequested");
                loadNextPage();
            }
        }, recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ProductResponse.ProductItem productData = (ProductResponse.ProductItem) adapter.getItem(position);
                String url = productData.getUrl();
                switch (view.getId()) {
                    case R.id.btn_immediately_apply:
                        // Only an http or https URL opens the detail page and is reported; an
                        // empty or other URL makes the tap do nothing.
                        if (URLUtil.isNetworkUrl(url)) {
                            JxDispatcher.goProductDetailActivity(context, productData.getUrl());
                            // 发送请求 - 申请提交
                            apiClient.logPlatformUv("member/submit", String.valueOf(productData.getPlatformId()));
                        }
                        break;
                }
            }
        });

        // A tap anywhere on the row behaves like the apply button.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ProductResponse.ProductItem productData = (ProductResponse.ProductItem) adapter.getItem(position);
                if (URLUtil.isNetworkUrl(productData.getUrl())) {
                    JxDispatcher.goProductDetailActivity(context, productData.getUrl());
                    // 发送请求 - 申请提交
                    apiClient.logPlatformUv("member/submit", String.valueOf(productData.getPlatformId()));
                }
            }
        });
        // 加载产品列表数据
        refreshData();
    }

    /**
     * 加载更多产品专区列表数据
     */
    private void loadNextPage() {
        Logger.debug("loadMore currentPager=" + currentPage);
        // Same request as a refresh, but currentPage is not reset, so it asks for the next page.
        ProductRequest productRequest = new ProductRequest("AppPlatformController.getPlatformList");
        productRequest.setStartPos(String.valueOf(currentPage));
        productRequest.setAmount(String.valueOf(pageSize));
        productRequest.setType(type);
        apiClient.post("member/submit", productRequest, new AesJsonCallback<ProductResponse>(ProductResponse.class) {


            @Override
            public void onParsed(ProductResponse productResponse) {
                List<ProductResponse.ProductItem> moreProducts = productResponse.getData();
                // Re-enables load-more and clears any spinner before the reply is appended.
                adapter.setEnableLoadMore(true);
                refreshLayout.setRefreshing(false);
                showProducts(false, moreProducts);
            }
        });
    }

    /**
     * 刷新产品专区列表数据
     */
    private void refreshData() {
        // Sets the paging back to the first page before the request is built.
        currentPage = 1;
        // 防止在下拉刷新的时候，用户上滑刷新
        adapter.setEnableLoadMore(false);
        ProductRequest productRequest = new ProductRequest("AppPlatformController.getPlatformList");
        productRequest.setStartPos(String.valueOf(currentPage));
        productRequest.setAmount(String.valueOf(pageSize));
        productRequest.setType(type);
        apiClient.post("member/submit", productRequest, new AesJsonCallback<ProductResponse>(ProductResponse.class) {
            @Override
            public void onParsed(ProductResponse productResponse) {
                // A null or empty list hides the swipe layout and shows the empty view.
                // showProducts is not called, so the adapter keeps its old rows and currentPage
                // stays 1.
                if (CollectionUtils.isNotEmpty(productResponse.getData())) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    noProductLayout.setVisibility(View.GONE);
                    List<ProductResponse.ProductItem> products = productResponse.getData();
                    showProducts(true, products);
                } else {
                    refreshLayout.setVisibility(View.GONE);
                    noProductLayout.setVisibility(View.VISIBLE);
                }
                // 取消下拉刷新
                adapter.setEnableLoadMore(true);
                // Clears the spinner on both branches.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Replaces the rows on a refresh and appends them otherwise, then tells the adapter whether
     * more pages may follow. For example, a refresh with 10 rows sets the data, moves currentPage
     * from 1 to 2 and calls loadMoreComplete. A later page of 4 rows is appended, currentPage
     * still goes up by one, and because 4 < 10 loadMoreEnd is called. loadMoreEnd receives
     * isRefresh, so a short first page passes true and a short later page passes false.
     */
    private void showProducts(boolean isRefresh, List products) {
        // Advances even when the reply is empty.
        currentPage = currentPage + 1;
        // A null list counts as zero rows, so it is treated as the end of the list.
        int size = products == null ? 0 : products.size();
        if (isRefresh) {
            adapter.setNewData(products);
        } else {
            if (size > 0) {
                adapter.addData(products);
            }
        }
        if (size < pageSize) {
            //数据全部加载完毕
            adapter.loadMoreEnd(isRefresh);
        } else {
            //成功获取更多数据
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onClick(View v) {
        // Lets the base activity handle the click first.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back_home:
                finish();
                break;
        }
    }


    /**
     * A pull gesture restarts the list from page 1.
     */
    @Override
    public void onRefresh() {
        refreshData();
    }
}
