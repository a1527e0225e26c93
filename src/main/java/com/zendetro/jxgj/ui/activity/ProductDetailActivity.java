/*
 * Shows a web page, whose URL comes from the launching intent's "url" extra, in a configured
 * WebView under a title bar. Three inner helpers plug into the WebView. FileChooserClient answers
 * the page's file-input requests by launching a system content picker, and onActivityResult hands
 * the picked file back through the stored callback. FileDownloadListener passes downloads to
 * another app with ACTION_VIEW, and UrlLoadingClient keeps http and https links in the WebView
 * while sending other schemes to an installed app. The back key walks the WebView history before
 * leaving the screen.
 */
package com.zendetro.jxgj.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.util.Logger;
import app.util.NetworkUtils;

import com.zendetro.jxgj.R;
import com.zendetro.jxgj.utils.SoftKeyboardResizer;
import com.zendetro.jxgj.utils.ToastUtils;
import com.zendetro.jxgj.utils.UriPathUtils;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseCustomTopActivity;

import java.io.File;

@SuppressLint("SetJavaScriptEnabled")
public class ProductDetailActivity extends BaseCustomTopActivity {

    private TextView titleView;
    private Context context;

    private WebView webView;

    private String url;

    //用于选择文件的 WebChromeClient
    public FileChooserClient chooserClient = new FileChooserClient(this);

    @Override
    protected void notifyRetry() {
        setStatusBarTintEnabled(true);
        this.setStatusBarColor(getResources().getColor(R.color.status_bar_color));
    }

    @Override
    protected void initContent() {
        View v = LayoutInflater.from(this).inflate(R.layout.layout_common_top, null);
        v.findViewById(R.id.iv_back_home).setOnClickListener(this);
        titleView = (TextView) v.findViewById(R.id.tv_title);
        titleView.setText("详情");
        setCustomTop(v);
    }

    @Override
    protected void initListeners() {
        context = this;
        setContentView(R.layout.activity_product_detail);
        // initViews loads this value, so it depends on this step running first.
        url = getIntent().getStringExtra("url");
        SoftKeyboardResizer.assistActivity(this);
    }

    @Override
    @JavascriptInterface
    protected void initViews() {
        webView = (WebView) findViewById(R.id.web_view);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // The file chooser client also serves as the chrome client, so the callbacks it stores are
        // the ones onActivityResult answers.
        webView.setWebChromeClient(chooserClient);
        webView.setWebViewClient(new UrlLoadingClient());
        // 不允许混合内容加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and up, http resources inside https pages are blocked; older versions lack
            // this setting.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.getSettings().setSupportZoom(true);// 支持缩放
        webView.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom keeps working while the on-screen zoom buttons stay hidden.
        webView.getSettings().setDisplayZoomControls(false);// 隐藏缩放按钮
        webView.getSettings().setJavaScriptEnabled(true);// 启用JS脚本
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);// 启用插件
        webView.getSettings().setBuiltInZoomControls(true);
        //设置自适应屏幕，两者合用
        webView.getSettings().setUseWideViewPort(true);
        //将图片调整到适合webview的大小
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setDownloadListener(new FileDownloadListener());
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consumes long presses so the WebView's default long-press handling never runs.
                return true;
            }
        });
        loadUrl(url);
    }


    // 弹出文件选择框，结果在 onActivityResult 中回传
    public class FileChooserClient extends WebChromeClient {

        /**
         * Request code that onActivityResult matches so the picker result is routed back to these
         * callbacks.
         */
        public final static int FILE_CHOOSER_REQUEST_CODE = 0x01;
        /**
         * Single-Uri callback stored by the openFileChooser overloads; onActivityResult answers it
         * and then clears it.
         */
        public ValueCallback<Uri> uploadMessage;//获取上传的单个文件回调
        /**
         * Uri-array callback stored by onShowFileChooser; it is answered and cleared the same way.
         */
        public ValueCallback<Uri[]> uploadMessageArray;  //获取上传的多个文件回调

        Activity activity;

        public FileChooserClient(Activity activity) {
            this.activity = activity;
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            uploadMessage = valueCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            activity.startActivityForResult(
                    Intent.createChooser(i, "File Chooser"),
                    FILE_CHOOSER_REQUEST_CODE);
        }

        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            uploadMessage = valueCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            activity.startActivityForResult(
                    Intent.createChooser(i, "File Chooser"),
                    FILE_CHOOSER_REQUEST_CODE);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            uploadMessage = valueCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            activity.startActivityForResult(
                    Intent.createChooser(i, "File Chooser"),
                    FILE_CHOOSER_REQUEST_CODE);
        }

        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            uploadMessageArray = filePathCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            activity.startActivityForResult(
                    Intent.createChooser(i, "File Chooser"),
                    FILE_CHOOSER_REQUEST_CODE);
            // Returning true tells the WebView that the callback will be answered later, which
            // happens in onActivityResult.
            return true;
        }
    }


    public class FileDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            //用于调用系统浏览器下载文件
            Logger.debug("url=" + url);
            Logger.debug("userAgent=" + userAgent);
            Logger.debug("contentDisposition=" + contentDisposition);
            Logger.debug("mimetype=" + mimetype);
            Logger.debug("contentLength=" + contentLength);

            // Hands the download URL to whatever app handles ACTION_VIEW for it instead of
            // downloading inside the WebView.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    private void loadUrl(String url) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            // Without a network the page is not requested and a toast is shown, so the WebView
            // stays blank.
            webView.loadUrl(url);
        } else {
            ToastUtils.showToast("无法链接");
        }
    }


    /**
     * 重写 WebViewClient
     */
    class UrlLoadingClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // http and https URLs return false, so the WebView loads them itself.
            if (URLUtil.isNetworkUrl(url)) {
                return false;
            }
            // Other schemes open in an external app only when one resolves and are just logged
            // otherwise; in both cases returning true stops the WebView from loading them.
            if (isAppInstalled(url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } else {
                Logger.debug("shouldOverrideUrlLoading url=" + url);
            }
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.debug("keyCode=" + keyCode + ",event=" + event.getAction());
        boolean consume;
        // Back steps through the page history first; at the first page it falls through to the
        // default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            consume = true;
        } else {
            consume = super.onKeyDown(keyCode, event);
        }
        return consume;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears and destroys the WebView after the base teardown; exceptions from destroy are
        // caught and ignored so teardown completes.
        if (webView != null) {
            webView.removeAllViews();
            webView.clearView();
            try {
                webView.destroy();
            } catch (Exception e) {
            }
        }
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

    /**
     * 判断是否安装了对应的应用
     */
    private boolean isAppInstalled(String uri) {
        PackageManager pm = getPackageManager();
        // A null resolveActivity result for an ACTION_VIEW intent on this URI means no installed
        // activity can open it.
        return pm.resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), 0) != null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for the chooser request are handled; other request codes are ignored here.
        if (requestCode == FileChooserClient.FILE_CHOOSER_REQUEST_CODE) {
            if (null != chooserClient.uploadMessage) {
                // A cancelled picker or missing data yields null, and passing null to the callback
                // cancels the page's pending file request.
                Uri path = (data == null || resultCode != RESULT_OK) ? null : data.getData();
                if (path != null) {
                    // The content Uri is resolved to a file path and rewrapped as a file Uri
                    // before it is handed to the page.
                    String filePath = UriPathUtils.getPath(getApplicationContext(), path);
                    File file = new File(filePath);
                    Uri uri = Uri.fromFile(file);
                    chooserClient.uploadMessage.onReceiveValue(uri);
                } else {
                    chooserClient.uploadMessage.onReceiveValue(null);

                }
            }
            if (null != chooserClient.uploadMessageArray) {
                Uri path = (data == null || resultCode != RESULT_OK) ? null : data.getData();
                if (path != null) {
                    String filePath = UriPathUtils.getPath(getApplicationContext(), path);
                    File file = new File(filePath);
                    Uri uri = Uri.fromFile(file);
                    // Wraps the single picked file in a one-element array, because this callback
                    // takes Uri[].
                    chooserClient.uploadMessageArray.onReceiveValue(new
                            Uri[]{uri});
                } else {
                    chooserClient.uploadMessageArray.onReceiveValue(null);
                }
            }
            // Both callbacks are cleared after every chooser result, so the next request starts
            // with only the callback it sets.
            chooserClient.uploadMessage = null;
            chooserClient.uploadMessageArray = null;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }


}
