/*
 * Builds the home tab: an image carousel you can tap, a rotating notice strip, an eight-icon grid
 * and a short product list. initViews inflates the layout, takes the shared ApiRequester and
 * starts the storage permission request. initListeners then binds the views, starts the banner and
 * product requests, and sets up the local notice strip and grid. The two requests fill the
 * carousel and the list asynchronously through showBanners and showProducts, and bannerItems is
 * the state the carousel click handler reads back. Carousel and product taps open a detail screen
 * only for http or https URLs and then report the platform id through logPlatformUv.
 */
package com.zendetro.jxgj.ui.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.callback.AesJsonCallback;
import app.permission.AlwaysDeniedDialogHandler;
import app.permission.PermissionSettingDialog;
import app.util.CollectionUtils;
import app.util.Logger;
import app.util.StringUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zendetro.jxgj.R;
import com.zendetro.jxgj.system.globe.JxDispatcher;
import com.zendetro.jxgj.system.request.BaseRequest;
import com.zendetro.jxgj.system.request.ProductRequest;
import com.zendetro.jxgj.system.response.BannerResponse;
import com.zendetro.jxgj.system.response.ProductResponse;
import com.zendetro.jxgj.ui.Bean.MiddleItem;
import com.zendetro.jxgj.ui.activity.HomeActivity;
import com.zendetro.jxgj.ui.adapter.HomeProductAdapter;
import com.zendetro.jxgj.ui.adapter.MiddleIconAdapter;
import com.zendetro.jxgj.utils.GlideImageLoader;
import com.zendetro.jxgj.utils.ApiRequester;
import com.torbeno.android.agm.lib.ui.base.defaults.fragment.BaseFullFragment;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class IndexHomeFragment extends BaseFullFragment {

    /**轮播图Item数据 */
    private List<BannerResponse.BannerItem> bannerItems;
    /**所有的banner图片url地址*/
    private ArrayList<String> picUrls;
    /**轮播图控件*/
    private Banner banner;
    /**轮播通知*/
    private ViewFlipper flipper;
    /**中部按钮控件*/
    private GridView middleGrid;
    /**中部按钮的适配器*/
    private MiddleIconAdapter middleAdapter;
    /**中部按钮items*/
    private List<MiddleItem> middleItems;
    /**产品列表*/
    private RecyclerView productList;
    /**产品列表适配器*/
    private HomeProductAdapter productAdapter;

    /**网络请求处理管理器 */
    private ApiRequester httpManager;

    /** 更多产品 */
    private TextView moreProductText;

    /** 权限拒绝处理器 */
    private AlwaysDeniedDialogHandler permissionRationale;
    /** 权限被拒绝后的确认处理器 */
    private PermissionSettingDialog deniedPermissionHandler;

    /**
     * Icon resources for the middle grid, read by index in initMiddleItems, which walks exactly
     * eight positions, so this array must keep at least eight entries.
     */
    private int[] middleIconIds = {R.mipmap.img_1,R.mipmap.img_2,R.mipmap.img_3,R.mipmap.img_4,R.mipmap.img_5
            ,R.mipmap.img_6,R.mipmap.img_7,R.mipmap.img_8};


    /**
     * Sets up httpManager and the two permission helpers that requestPermissions hands to
     * AndPermission, so they exist before the request below reads them.
     */
    @Override
    protected void initViews() {
        //加载页面
        addContentView(R.layout.fragment_index_home);
        //初始化网络请求
        httpManager = ApiRequester.getInstance();
        // 权限处理器
        permissionRationale = new AlwaysDeniedDialogHandler();
        deniedPermissionHandler = new PermissionSettingDialog(getContext());
        //权限申请
        requestPermissions(Permission.Group.STORAGE);
    }

    /**
     * Relies on initViews having run: it looks up views in the layout added there and sends
     * requests through httpManager. All listeners are attached before the two loads start, so a
     * response finds the banner listener and the list's layout manager already in place.
     */
    @Override
    protected void initListeners() {
        //查找轮播图控件
        banner = (Banner) findContentView(R.id.banner);
        flipper = (ViewFlipper) findContentView(R.id.viewFlipper);
        middleGrid = (GridView) findContentView(R.id.gv_middle);
        moreProductText = (TextView) findContentView(R.id.tv_more_product);
        // The fragment itself handles this tap in onClick, which switches the host to tab 1.
        moreProductText.setOnClickListener(this);
        middleAdapter = new MiddleIconAdapter(getContext());
        // Grid position maps directly onto middleItems: tapping the third icon gives position 2
        // and item number 3, so the product list opens with the string "3".
        middleGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MiddleItem item = middleItems.get(position);
                JxDispatcher.goProductListActivity(getContext(),String.valueOf(item.getNumber()));
            }
        });
        middleGrid.setAdapter(middleAdapter);
        productList = (RecyclerView) findContentView(R.id.rv_product);
        productList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Turning nested scrolling off stops the list from taking part in nested scrolling with
        // its parent, so scroll gestures are left to the enclosing layout.
        productList.setNestedScrollingEnabled(false);
        //设置轮播图监听
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Logger.debug("position=" + position);
                // bannerItems stays null until the banner request returns and can be empty, so
                // taps before then or on an empty response are ignored. The carousel position
                // indexes bannerItems in the same order picUrls was built.
                if(CollectionUtils.isNotEmpty(bannerItems)){
                    BannerResponse.BannerItem item = bannerItems.get(position);
                    String url = item.getUrl();
                    // URLUtil.isNetworkUrl accepts only http and https URLs, so items with any
                    // other or an empty URL neither navigate nor report a click.
                    if(URLUtil.isNetworkUrl(url)){
                        JxDispatcher.goProductDetailActivity(getContext(),item.getUrl());
                        //报告广告点击数据
                        httpManager.logPlatformUv("member/submit",String.valueOf(item.getPlatform_id()));
                    }
                }
            }
        });

        //发起网络请求
        loadBanners();

        //添加轮播通知
        addLunboViews();
        //初始化九宫格图标
        initMiddleItems();
        //加载产品列表
        loadProducts();
    }

    /**
     * 发起网络请求并显示图片
     */
    private void loadBanners() {
        // The request names a server method by string; every post in these fragments goes to the
        // same member/submit path and differs only in this name and the request fields.
        BaseRequest request = new BaseRequest("AppPlatformController.getBannerList");
        httpManager.post("member/submit",request, new AesJsonCallback<BannerResponse>(BannerResponse.class) {

            @Override
            public void onParsed(BannerResponse response) {
                // onParsed receives the already parsed BannerResponse, which showBanners turns
                // into carousel images.
                showBanners(response);

            }
        });
    }

    /**
     * 轮播通知处理
     */
    private String[] userPhones = new String[]{
            "13800000001", "13800000002", "13800000003", "13800000004", "13800000005", "13800000006"
    };

    /**
     * Paired by index with userPhones: addLunboViews loops over userPhones.length and reads
     * loanAmounts[i], so this array must be at least as long; each holds six entries here.
     */
    private int[] loanAmounts = new int[]{
            1000,8000,4000,6000,10000,5000
    };

    /**
     * Builds one flipper page per entry from the local arrays only, with no network data; each
     * page shows a masked phone and an amount.
     */
    private void addLunboViews() {
        for (int i = 0; i < userPhones.length; i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_lun_bo_item, null);
            TextView phoneText = view.findViewById(R.id.tv_user_phone);
            TextView moneyText = view.findViewById(R.id.tv_money_number);
            phoneText.setText(StringUtils.maskPhone(userPhones[i]) + "  成功借款");
            // Appending an empty string turns the number into a CharSequence; passing the int
            // alone would pick the setText(int) overload, which treats the value as a string
            // resource id.
            moneyText.setText(loanAmounts[i] + "");
            flipper.addView(view);
        }
    }

    /**
     * Builds eight items that pair middleIconIds[i] with the number i+1, so the numbers run 1 to
     * 8; the grid click handler reads these numbers back by position.
     */
    private void initMiddleItems(){
        middleItems = new ArrayList<>();
        for (int i=0;i<8;i++){
            MiddleItem middleItem = new MiddleItem(middleIconIds[i],i+1);
            middleItems.add(middleItem);
        }
        middleAdapter.setItems(middleItems);
    }

    /**
     * 加载页面数据
     */
    private void loadProducts(){
        // Asks for up to six items from the same platform list method the products tab pages
        // through, with startPos 1 as the first page and amount 6 as its size.
        ProductRequest request = new ProductRequest("AppPlatformController.getPlatformList");
        request.setStartPos(String.valueOf(1));
        request.setAmount(String.valueOf(6));
        httpManager.post("member/submit",request,new AesJsonCallback<ProductResponse>(ProductResponse.class){
            @Override
            public void onParsed(ProductResponse response) {
                showProducts(response);
            }
        });
    }

    /**
     * bannerItems is replaced even when the data is null or empty, which keeps the click handler's
     * emptiness check in line with the response; in that case the carousel is not started again.
     */
    private void showBanners(BannerResponse response){
        bannerItems = response.getData();
        picUrls = new ArrayList<>();
        if(CollectionUtils.isNotEmpty(bannerItems)){

            // One URL per item in list order, so carousel position i maps back to
            // bannerItems.get(i).
            for (int i = 0;i<bannerItems.size();i++){
                picUrls.add(bannerItems.get(i).getPic_url());
            }
            //设置图片加载器
            banner.setImages(picUrls)
                    .setImageLoader(new GlideImageLoader())
                    .start();
        }
    }

    /**
     * With no products, no adapter is set and the list stays empty; otherwise each response builds
     * a fresh adapter with its own pair of listeners.
     */
    private void showProducts(ProductResponse response){
        if(CollectionUtils.isNotEmpty(response.getData())){
            productAdapter = new HomeProductAdapter(R.layout.layout_home_product_item,response.getData(),getContext());
            productList.setAdapter(productAdapter);
            // Only the apply button acts here. Like a whole-row tap, it opens the detail page and
            // reports the platform id only when the URL is http or https.
            productAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                    ProductResponse.ProductItem item = (ProductResponse.ProductItem)adapter.getItem(i);
                    String url = item.getUrl();
                    switch (view.getId()) {
                        case R.id.btn_immediately_apply:
                            if(URLUtil.isNetworkUrl(url)){
                                JxDispatcher.goProductDetailActivity(getContext(), item.getUrl());
                                //记录平台UV
                                httpManager.logPlatformUv("member/submit",String.valueOf(item.getPlatformId()));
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
                    if(URLUtil.isNetworkUrl(url)){
                        JxDispatcher.goProductDetailActivity(getContext(), item.getUrl());
                        //记录平台UV
                        httpManager.logPlatformUv("member/submit",String.valueOf(item.getPlatformId()));
                    }
                }
            });
        }
    }


    /**
     * The grant callback is empty, so nothing on this page waits on the outcome. On denial, the
     * settings dialog appears only when AndPermission.hasAlwaysDeniedPermission returns true for the
     * denied list. Otherwise the denial has no further effect.
     */
    private void requestPermissions(String... permissions) {
        AndPermission.with(this)
                .permission(permissions)
                .rationale(permissionRationale)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> grantedPermissions) {

                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(@NonNull List<String> deniedPermissions) {
                        if (AndPermission.hasAlwaysDeniedPermission(IndexHomeFragment.this, deniedPermissions)) {
                            deniedPermissionHandler.showSettingDialog(deniedPermissions);
                        }
                    }
                })
                .start();
    }

    /**
     * Tab index 1 of the host is selected for the more-products link; the cast requires the host
     * activity to be HomeActivity, otherwise it throws ClassCastException.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()){
            case R.id.tv_more_product:
                ((HomeActivity)getActivity()).selectTab(1);
                break;
        }
    }
}
