/*
 * Shows the registration agreement page in a WebView under a custom title bar whose back icon
 * closes the screen. The base activity's hooks split the setup: initContent builds the top bar,
 * initListeners sets the page layout, and initViews configures the WebView and loads the page. The
 * page is requested only when a network is available; otherwise a toast is shown and the WebView
 * stays blank.
 */
package com.zendetro.jxgj.ui.activity;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.util.NetworkUtils;

import com.zendetro.jxgj.R;
import com.zendetro.jxgj.utils.ToastUtils;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseCustomTopActivity;

/**
 * 注册协议
 */
public class AgreeProtocolActivity extends BaseCustomTopActivity {

    private TextView titleView;

    private WebView webView;

    @Override
    protected void notifyRetry() {
        // Turns on status bar tinting and colors it with status_bar_color, as the other screens
        // do.
        setStatusBarTintEnabled(true);
        this.setStatusBarColor(getResources().getColor(R.color.status_bar_color));
    }

    @Override
    protected void initContent() {
        View v = LayoutInflater.from(this).inflate(R.layout.layout_common_top, null);
        v.findViewById(R.id.iv_back_home).setOnClickListener(this);
        titleView = (TextView) v.findViewById(R.id.tv_title);
        titleView.setText("注册协议");
        setCustomTop(v);
    }

    @Override
    protected void initListeners() {
        // The web_view lookup in initViews depends on this layout having been set.
        setContentView(R.layout.activity_agree_protocol);
    }

    @Override
    protected void initViews() {
        webView =  (WebView) findViewById(R.id.web_view);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = webView.getSettings();
        //设置支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setBuiltInZoomControls(true);
        // Wide viewport together with overview mode lays the page out at its own width and zooms
        // out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (webView != null) {
                    webView.requestFocus();
                }
                // Returning false leaves the touch unconsumed, so the WebView still scrolls and
                // zooms after taking focus.
                return false;
            }
        });

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes long presses, so the WebView's own long-press handling
                // never runs.
                return true;
            }
        });
        loadUrl("http://app.example/#/agreement");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back_home:
                finish();
                break;

            default:
                break;
        }
    }

    private void loadUrl(String url) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            webView.loadUrl(url);
        } else {
            ToastUtils.showToast("无法链接");
        }
    }
}
