/*
 * Checks ProductDetailActivity's WebView handling through ShadowWebView, without a server. open
 * builds the activity with a url extra. The tests inspect the loaded URL and settings, then call
 * the registered WebViewClient, DownloadListener and WebChromeClient directly and check which
 * intents the activity starts. The back-key, file-chooser result and no-network paths are driven
 * by calling the activity's methods the way the framework would.
 */
package com.zendetro.jxgj.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zendetro.jxgj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Product detail. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {

    /**
     * Never fetched: the shadow only records loadUrl calls, so this host needs no server.
     */
    private static final String PAGE = "http://127.0.0.1/platform/101";

    private final Application app = RuntimeEnvironment.getApplication();

    private ProductDetailActivity open() {
        Intent intent = new Intent(app, ProductDetailActivity.class).putExtra("url", PAGE);
        return Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
    }

    @Test
    public void loadsUrlOpensAppLinksDownloadsAndBackWalksHistory() {
        ProductDetailActivity detail = open();
        WebView web = detail.findViewById(R.id.web_view);
        ShadowWebView shadowWeb = shadowOf(web);
        assertEquals(PAGE, shadowWeb.getLastLoadedUrl());
        // Mixed content is expected to be blocked, so an https page may not load http
        // subresources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        // a non-http link goes to the app installed for it; http links stay in the page
        Intent appLink = new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://pay?id=1"));
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "com.tencent.mm";
        handler.activityInfo.name = "com.tencent.mm.Pay";
        // Registers an installed activity for this exact intent, so the package manager can
        // resolve the custom-scheme link.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(appLink, handler);
        assertTrue(shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web, "weixin://pay?id=1"));
        assertEquals(appLink.getData(), shadowOf(app).getNextStartedActivity().getData());
        // A scheme nothing handles is still claimed (true) by the client, yet no activity is
        // started for it, as the null check below confirms.
        assertTrue(shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web, "other://x"));
        // An http(s) URL returns false, leaving the WebView to load it in place.
        assertFalse(shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web, "https://127.0.0.1/a"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // The download is handed off as an ACTION_VIEW intent that carries the download URL as its
        // data.
        shadowWeb.getDownloadListener().onDownloadStart("http://127.0.0.1/app.apk", "ua", "", "application/vnd.android.package-archive", 10);
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1/app.apk", download.getDataString());

        // Two history entries give the WebView a page to go back to.
        shadowWeb.pushEntryToHistory(PAGE);
        shadowWeb.pushEntryToHistory(PAGE + "/apply");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The back key is consumed by one goBack call, and the activity stays open.
        assertTrue(detail.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowWeb.getGoBackInvocations());
        assertFalse(detail.isFinishing());
        // onBackPressed is called directly here and is expected to finish the activity.
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void fileChooserResultReturnsToPage() {
        ProductDetailActivity detail = open();
        WebView web = detail.findViewById(R.id.web_view);
        // A one-element array lets the anonymous callback store the chosen Uri array for the
        // assertion.
        final Uri[][] chosen = new Uri[1][];
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen[0] = value;
            }
        }, null);
        // The chooser is started for a result, so it is read from the activity's
        // started-for-result queue, not the application's started queue.
        Intent chooser = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Replays the chooser's result using the client's request code and a single data Uri. That
        // Uri must reach the page callback as a one-element array.
        detail.onActivityResult(ProductDetailActivity.FileChooserClient.FILE_CHOOSER_REQUEST_CODE, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/id.jpg")));
        assertArrayEquals(new Uri[] {Uri.parse("file:///sdcard/id.jpg")}, chosen[0]);
    }

    @Test
    public void noNetworkToastsAndLoadsNothing() {
        // A null active network means the activity sees no connection from the moment it is built.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ProductDetailActivity detail = open();
        assertEquals("无法链接", ShadowToast.getTextOfLatestToast());
        // Only the toast is shown, and no URL was loaded at all.
        assertNull(shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
