/*
 * Shows the paged product list with two drop-down filters, amount and term, plus pull-to-refresh
 * and scroll-to-load-more. loadFirstPage resets pageIndex to 1 and replaces the list, while
 * loadNextPage appends using the current pageIndex. updateProducts advances pageIndex after each
 * parsed page. The filter values minPrice, maxPrice and term are fields shared by both loaders;
 * applyPriceFilter and applyTermFilter set them from the choice held in the FilterUrl singleton,
 * then reload the first page. Row and apply-button taps open a detail page only for http or https
 * URLs and report the platform id.
 */
package com.zendetro.jxgj.ui.fragment;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.RelativeLayout;

import app.callback.AesJsonCallback;

import app.util.CollectionUtils;
import app.util.Logger;
import app.util.StringUtils;

import com.baiiu.filter.DropDownMenu;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zendetro.jxgj.R;
import com.zendetro.jxgj.system.globe.JxDispatcher;
import com.zendetro.jxgj.system.request.ProductRequest;
import com.zendetro.jxgj.system.response.ProductResponse;
import com.zendetro.jxgj.ui.Bean.FilterUrl;
import com.zendetro.jxgj.ui.adapter.FilterMenuAdapter;
import com.zendetro.jxgj.ui.adapter.ProductAdapter;
import com.zendetro.jxgj.utils.ApiRequester;
import com.lzy.okgo.model.Response;
import com.torbeno.android.agm.lib.ui.base.defaults.fragment.BaseFullFragment;

import listener.FilterListener;

import java.util.List;

public class IndexMiddleFragment extends BaseFullFragment implements SwipeRefreshLayout.OnRefreshListener
        ,FilterListener{

    /** 请求数据单页大小 */
    private static final int pageSize = 10;
    /** 当前页数 */
    private int pageIndex = 1;
    /** 下拉刷新控件 */
    private SwipeRefreshLayout refreshLayout;
    /** 数据列表 */
    private RecyclerView productList;
    /** 数据列表适配器 */
    private ProductAdapter productAdapter;
    /** 列表过滤条件 */
    private DropDownMenu dropDownMenu;
    /** 网络请求处理管理器 */
    private ApiRequester httpManager;
    /** 搜索不到产品 */
    private RelativeLayout emptyLayout;

    /** 筛选过滤参数，最小金额、最大金额、期限 */
    private String minPrice ="";
    /**
     * maxPrice and term, like minPrice, start empty, and an empty value is left out of the
     * request, so no filter applies until a choice is made.
     */
    private String maxPrice = "";
    private String term= "";

    /**
     * Labels compared by text against the stored filter choice in applyPriceFilter; their index
     * order fixes which min and max pair each label gets, so they must equal the texts held in
     * FilterUrl for a match to happen.
     */
    private String [] priceOptions = new String[]{
            "不限金额",
            "2000元以下",
            "2001-5000元",
            "5001-2万元",
            "2万元以上"
    };
    /**
     * Term labels, matched by text in applyTermFilter, where index 1 maps to 7, index 2 to 15,
     * index 3 to 30 and index 4 to 90.
     */
    private String[] termOptions = new String[]{
            "不限期限", "7天", "15天", "1个月", "3个月"
    };


    /**
     * initListeners relies on this: it sends the first page request through httpManager and reads
     * views from the layout added here.
     */
    @Override
    protected void initViews() {
        httpManager = ApiRequester.getInstance();
        //加载页面
        addContentView(R.layout.fragment_index_middle);

    }

    @Override
    protected void initListeners() {
        dropDownMenu = (DropDownMenu) findContentView(R.id.drop_down_menu);
        initFilterMenu();

        emptyLayout = (RelativeLayout) findContentView(R.id.rl_no_product);
        //找到下拉刷新ID
        refreshLayout = (SwipeRefreshLayout) findContentView(R.id.swipe_layout);
        //设置刷新背景色
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_blue_color));
        // 初始化刷新控件
        refreshLayout.setProgressViewOffset(true, 0, 50);
        refreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        // 设置刷新后的控件的大小
        refreshLayout.setSize(SwipeRefreshLayout.LARGE);
        refreshLayout.setOnRefreshListener(this);

        // The spinner is shown up front because initListeners ends by calling loadFirstPage, and
        // that request clears it in both onParsed and onError.
        refreshLayout.setRefreshing(true);

        productList = (RecyclerView) findContentView(R.id.rv_list);
        // Starts with no data; loadFirstPage supplies the first page through setNewData.
        productAdapter = new ProductAdapter(R.layout.layout_product_item,null,getContext());
        //设置上拉加载
        productAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

            // The adapter fires this when the list nears its end while load more is enabled;
            // loadFirstPage disables load more during a refresh, so a next-page request cannot go
            // out while page 1 is being reloaded.
            @Override
            public void onLoadMoreRequested() {
                Logger.debug("onLoadMoreRequested");
                loadNextPage();
            }
        }, productList);

        //设置点击监听
        productAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                ProductResponse.ProductItem item = (ProductResponse.ProductItem)adapter.getItem(i);
                String url = item.getUrl();
                switch (view.getId()) {
                    case R.id.btn_immediately_apply:
                        Logger.debug("setOnItemChildClickListener btn_immediately_apply");
                        Logger.debug("setOnItemChildClickListener btn_immediately_apply url="+url);
                        // Only the apply button is handled; for a URL that is not http or https,
                        // the tap is only logged.
                        if(URLUtil.isNetworkUrl(url)){
                            Logger.debug("setOnItemChildClickListener URLUtil.isNetworkUrl(url) ="+URLUtil.isNetworkUrl(url));
                            JxDispatcher.goProductDetailActivity(getContext(), item.getUrl());
                            //上报平台UV
                            httpManager.logPlatformUv("member/submit",String.valueOf(item.getPlatformId()));
                        }else{
                            Logger.debug("setOnItemChildClickListener URLUtil.isNetworkUrl(url) else="+URLUtil.isNetworkUrl(url));
                        }

                        break;

                    default:
                        break;
                }
            }
        });
        productAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                    ProductResponse.ProductItem item = (ProductResponse.ProductItem)adapter.getItem(i);
                    String url = item.getUrl();
                    Logger.debug("setOnItemClickListener btn_immediately_apply");
                    Logger.debug("setOnItemClickListener btn_immediately_apply url="+url);
                    // The checks from here to the URLUtil test below only write log output about
                    // url and change nothing. The length test above 6 guards substring(0, 7),
                    // which would throw for strings shorter than seven characters.
                    if(null == url || url.length() == 0){
                        Logger.debug("url == null || url.length() == 0");
                    }else{
                        Logger.debug("else url == null || url.length() == 0");
                    }

                    if (null != url) {
                        Logger.debug("url.length()=" + url.length());
                    }
                    // 仅在url足够长时截取前缀
                    if (null != url && url.length() > 6) {
                        Logger.debug("url.substring(0, 7)=" + url.substring(0, 7));
                        Logger.debug("url.substring(0, 7).equalsIgnoreCase(\"http://\")=" + url.substring(0, 7).equalsIgnoreCase("http://"));
                    }

                    if (null != url &&
                        url.length() > 6 &&
                        url.substring(0, 7).equalsIgnoreCase("http://")) {
                        Logger.debug(
                                "(null != url) &&\n" +
                                        "                        (url.length() > 6) &&\n" +
                                        "                        url.substring(0, 7).equalsIgnoreCase(\"http://\")");

                    }else {
                        Logger.debug("else (null != url || url.length() == 0");
                    }



                    // Navigation and the platform report happen only for http or https URLs, the
                    // same rule as the apply button.
                    if(URLUtil.isNetworkUrl(url)){
                        Logger.debug("setOnItemClickListener URLUtil.isNetworkUrl(url) ="+URLUtil.isNetworkUrl(url));
                        JxDispatcher.goProductDetailActivity(getContext(), item.getUrl());
                        //上报平台UV
                        httpManager.logPlatformUv("member/submit",String.valueOf(item.getPlatformId()));

                    }else{
                        Logger.debug("setOnItemClickListener URLUtil.isNetworkUrl(url) else="+URLUtil.isNetworkUrl(url));
                    }
                }
            });

        productList.setLayoutManager(new LinearLayoutManager(getContext()));
        productList.setAdapter(productAdapter);

        // The first load uses the filter fields as they stand, which start empty, so no amount or
        // term is sent.
        loadFirstPage(minPrice,maxPrice,term);
    }

    /**
     * 筛选菜单
     */
    private void initFilterMenu() {
        String[] tabTexts = new String[]{"贷款金额", "贷款期限"};
        // this is passed as the FilterListener, so a menu choice comes back through onFilterDone.
        dropDownMenu.setMenuAdapter(new FilterMenuAdapter(getContext(), tabTexts, this));
    }

    /**
     * 请求下一页
     */
    private void loadNextPage() {

        // Carries the same filters as the last first-page load, since both read the shared fields.
        // The value sent as startPos is the page counter: after a first page is parsed, pageIndex
        // is 2, so this asks for startPos 2 with amount 10.
        ProductRequest request = new ProductRequest("AppPlatformController.getPlatformList");
        if(StringUtils.isNotEmpty(minPrice)){
            request.setMinLimit(minPrice);
        }

        if(StringUtils.isNotEmpty(maxPrice)){
            request.setMaxLimit(maxPrice);
        }

        if(StringUtils.isNotEmpty(term)){
            request.setTerm(term);
        }

        request.setStartPos(String.valueOf(pageIndex));
        request.setAmount(String.valueOf(pageSize));
        httpManager.post("member/submit",request,new AesJsonCallback<ProductResponse>(ProductResponse.class){
            @Override
            public void onParsed(ProductResponse response) {
                List<ProductResponse.ProductItem> productItems = response.getData();
                // Load more is switched back on and the refresh spinner cleared before the data
                // goes to updateProducts, which decides whether further pages are expected.
                productAdapter.setEnableLoadMore(true);
                refreshLayout.setRefreshing(false);
                updateProducts(false,productItems);
            }

        });
    }

    /**
     * 刷新页面
     * @param minLimit 最小可借金额
     * @param maxLimit 最大可借金额
     * @param term 借款期限(默认是天)
     */
    private void loadFirstPage(String minLimit,String maxLimit,String term) {
        // Resetting here makes a refresh or filter change restart from page 1; updateProducts
        // raises the counter to 2 once a non-empty first page is parsed.
        pageIndex = 1;

        //禁止加载更多
        productAdapter.setEnableLoadMore(false);

        ProductRequest request = new ProductRequest("AppPlatformController.getPlatformList");

        // The parameters are used here, not the fields, though every caller passes minPrice,
        // maxPrice and term; empty strings are skipped, so the server sees no limit for them.
        if(StringUtils.isNotEmpty(minLimit)){
            request.setMinLimit(minLimit);
        }

        if(StringUtils.isNotEmpty(maxLimit)){
            request.setMaxLimit(maxLimit);
        }

        if(StringUtils.isNotEmpty(term)){
            request.setTerm(term);
        }

        request.setStartPos(String.valueOf(pageIndex));
        request.setAmount(String.valueOf(pageSize));
        httpManager.post("member/submit",request,new AesJsonCallback<ProductResponse>(ProductResponse.class){
            @Override
            public void onError(Response<String> response) {
                // On error only the spinner is cleared; the list and the empty view are left as
                // they were.
                super.onError(response);
                refreshLayout.setRefreshing(false);
            }

            // Null or empty data swaps the whole refresh layout for the empty view without calling
            // updateProducts, so pageIndex stays 1 and the adapter keeps its previous items under
            // the hidden layout.
            @Override
            public void onParsed(ProductResponse response) {
                //判断是否是页面是否是无产品状态，显示相应布局
                if( !CollectionUtils.isNotEmpty(response.getData())){
                    //显示无产品
                    emptyLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);

                }else{
                    emptyLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    List<ProductResponse.ProductItem> productItems = response.getData();
                    updateProducts(true,productItems);
                }
                // Re-enabled in both branches once the response has been handled.
                productAdapter.setEnableLoadMore(true);
                refreshLayout.setRefreshing(false);

            }
        });

    }

    /**
     * pageIndex rises by one for every parsed page, even an empty later page. A first page
     * replaces the data, while later pages append only when non-empty. Example: a first page of 7
     * items gives 7 < 10, so loadMoreEnd(true) hides the end footer. A later page of 10 calls
     * loadMoreComplete and allows another load.
     */
    private void updateProducts(boolean isFirstPage,List<ProductResponse.ProductItem> productItems){
        pageIndex++;
        int size;
        if (productItems == null) {
            size = 0;
        } else {
            size = productItems.size();
        }
        if (isFirstPage) {
            productAdapter.setNewData(productItems);
        } else if (size > 0) {
            productAdapter.addData(productItems);
        }

        //第一页如果不够一页则不显示没有更多数据布局
        if (size < pageSize) {
            productAdapter.loadMoreEnd(isFirstPage);

        } else {
            productAdapter.loadMoreComplete();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page 1 with the current filters.
        loadFirstPage(minPrice, maxPrice, term);
    }

    @Override
    public void onFilterDone(int position, String positionTitle, String urlValue) {
        // The callback's own arguments are not read; the menu position and title come from the
        // FilterUrl singleton instead.
        dropDownMenu.setPositionIndicatorText(FilterUrl.instance().position, FilterUrl.instance().positionTitle);
        dropDownMenu.close();
        //根据不同的筛选条件走不同的数据更新
        switch (FilterUrl.instance().position) {
            // Menu 0 is the amount tab and menu 1 the term tab, in the order of tabTexts in
            // initFilterMenu.
            case 0:
                applyPriceFilter();
                break;
            case 1:
                //期限
                applyTermFilter();
                break;
            default:
                break;
        }
    }

    /**
     * 贷款金额筛选
     */
    private void applyPriceFilter(){
        // The chosen label is compared with each option in turn; for "2001-5000元" this sets min
        // 2001 and max 5000. A text matching no option leaves both fields unchanged, and the
        // reload still runs.
        if(priceOptions[0].equals(FilterUrl.instance().getSingleGridPosition()))
        {
            minPrice = "";
            maxPrice = "";
        }
        else if(priceOptions[1].equals(FilterUrl.instance().getSingleGridPosition()))
        {
            minPrice = "0";
            maxPrice = "2000";
        }
        else if(priceOptions[2].equals(FilterUrl.instance().getSingleGridPosition()))
        {
            minPrice = "2001";
            maxPrice = "5000";
        }
        else if(priceOptions[3].equals(FilterUrl.instance().getSingleGridPosition()))
        {
            minPrice = "5001";
            maxPrice = "20000";
        }
        else if(priceOptions[4].equals(FilterUrl.instance().getSingleGridPosition()))
        {
            // An empty max is dropped from the request, so the last option sends only a lower
            // bound of 20001.
            minPrice = "20001";
            maxPrice = "";
        }
        loadFirstPage(minPrice, maxPrice, term);
    }


    /**
     * 贷款期限筛选
     */
    private void applyTermFilter() {
        // Uses the same matching as the amount filter, and each label becomes a day count: 1个月
        // sends 30 and 3个月 sends 90, while the first option clears the term.
        if(termOptions[0].equals(FilterUrl.instance().getSingleGridPosition()))
        {
            term = "";
        }
        else if(termOptions[1].equals(FilterUrl.instance().getSingleGridPosition()))
        {
            term = "7";
        }
        else if(termOptions[2].equals(FilterUrl.instance().getSingleGridPosition()))
        {
            term = "15";
        }
        else if(termOptions[3].equals(FilterUrl.instance().getSingleGridPosition()))
        {
            term = "30";
        }
        else if(termOptions[4].equals(FilterUrl.instance().getSingleGridPosition()))
        {
            term = "90";
        }
        // The amount fields are kept, so the two filters combine.
        loadFirstPage(minPrice, maxPrice, term);
    }

    /**
     * Each lifecycle override below closes the drop-down so it does not stay open across these
     * changes. dropDownMenu is assigned only in initListeners, and the null checks skip the close
     * when a call comes before that.
     */
    @Override
    public void onStart() {
        super.onStart();
        Logger.debug("onStart()");
        if(null!=dropDownMenu){
            dropDownMenu.close();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.debug("onStop()");
        if(null!=dropDownMenu){
            dropDownMenu.close();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("onResume()");
        if(null!=dropDownMenu){
            dropDownMenu.close();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug("onPause()");
        if(null!=dropDownMenu){
            dropDownMenu.close();
        }
    }

    @Override
    public void onDestroy() {
        // FilterUrl is a single shared instance, so clearing it stops this page's selection from
        // carrying into the next instance of the page.
        super.onDestroy();
        //退出页面，清空筛选参数
        FilterUrl.instance().clear();
    }

}
