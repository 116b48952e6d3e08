/*
 * Shows one web page in a WebView, using the title and URL passed as intent extras "title" and
 * "url". onCreate builds the WebView in code, sets it up and loads the URL; onDestroy tears it
 * down. The back key moves back through the web history before leaving the screen. If the WebView
 * or its settings are missing, the activity finishes.
 */
package com.weltetia.app.mall.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.weltetia.common.xbridge.AdvertBridge;
import com.weltetia.jdsdk.utils.SDKUtils;
import com.weltetia.sdk.privacy.R;

import app.privacy.ui.PrivacyWebViewClient;
import app.privacy.ui.WebBackClickListener;

public class PrivacyWebActivity extends Activity {
    public WebView webView;
    public ViewGroup rootLayout;
    public TextView titleView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_webview);
        try {
            // Made in code rather than in the layout, so onDestroy can detach and destroy this one
            // instance.
            webView = new WebView(this);
            rootLayout = findViewById(R.id.root_layout);
            rootLayout.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            titleView = findViewById(R.id.tv_title);
            findViewById(R.id.btn_back).setOnClickListener(new WebBackClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (null != webView) {
                WebSettings webSettings = webView.getSettings();
                if (null != webSettings) {
                    webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                    try {
                        webSettings.setJavaScriptEnabled(true);
                        //窗口自适应
                        webSettings.setUseWideViewPort(true);
                        //缩放自适应处理
                        webSettings.setLoadWithOverviewMode(true);
                        //禁止WebView从文件系统加载跨域资源
                        webSettings.setAllowFileAccessFromFileURLs(false);
                        webSettings.setAllowUniversalAccessFromFileURLs(false);
                        //禁止访问本地文件
                        webSettings.setAllowFileAccess(false);
                        // Replaces the whole user agent string rather than adding to the default
                        // one.
                        webSettings.setUserAgentString("shop");
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // These calls sit outside the inner try, so a failure here skips the client
                    // and bridge setup and lands in the outer catch.
                    webSettings.setSavePassword(false);
                    webSettings.setBuiltInZoomControls(false);
                    webSettings.setGeolocationEnabled(false);
                    if (SDKUtils.getSDKVersion() >= 21) {
                        // Compatibility mode lets an HTTPS page load some plain HTTP subresources
                        // on API 21 and above.
                        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                    }
                    webView.setWebViewClient(new PrivacyWebViewClient());
                    // Pages loaded here can call the bridge's exposed methods through the
                    // JavaScript name JDP.
                    webView.addJavascriptInterface(new AdvertBridge(), "JDP");
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String mTitle = getIntent().getStringExtra("title");
        final String mUrl = getIntent().getStringExtra("url");

        if (!TextUtils.isEmpty(mTitle)) {
            if (null != titleView) {
                titleView.setText(mTitle);
            }
        }
        // The "http" prefix also admits https; any other scheme, or an empty URL, leaves the page
        // blank.
        if (null != webView && !TextUtils.isEmpty(mUrl) && mUrl.startsWith("http")) {
            webView.loadUrl(mUrl);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (null != webView) {
            webView.stopLoading();
            // Loading an empty page and removing the view before destroy() releases the page
            // content while the view is still attached to nothing.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            if (null != rootLayout) {
                rootLayout.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // 改写物理按键--返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != webView) {
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
            }
        }
        // When there is no web history, or the key is not back, the default handling runs, and for
        // back that finishes the activity.
        return super.onKeyDown(keyCode, event);
    }
}
