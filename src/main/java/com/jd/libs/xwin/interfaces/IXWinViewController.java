/*
 * Declares what a container controller offers: loading pages by url with headers, by post body or
 * by inline data; history, progress and title queries; registration of javascript interfaces;
 * control of the user agent; forwarding of the host's lifecycle, activity results and permission
 * results; and queries about which web core is running and at what versions. The interface sets no
 * order or threading for these calls, so implementers must document their own.
 */
package com.jd.libs.xwin.interfaces;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jd.libs.xwin.base.WebHandler;
import com.jd.xbridge.base.IProxy;

import java.util.Map;

/**
 * A web container controller: loads pages into its view, posts the work to the main thread,
 * follows its host's lifecycle, and tells which web core it runs on.
 */
public interface IXWinViewController {
    WebHandler getMainHandler();

    void setDelegate(WebViewDelegate delegate);

    void loadUrl(String url, Map<String, String> additionalHttpHeaders);

    void customiseUserAgent(String tag);

    IWebBackForwardList copyBackForwardList();

    void reload();

    int getProgress();

    void postUrl(String url, byte[] postData);

    void addJavascriptInterface(Object object, String name);

    void removeJavascriptInterface(String name);

    String getTitle();

    void onCreate();

    void onStart();

    void onResume();

    void onStop();

    void onPause();

    void destroy();

    void onDestroy();

    void setAcceptThirdPartyCookies(boolean accept);

    Context getContext();

    Map<String, IProxy> getBridgeMap();

    void loadData(String data, String mimeType, String encoding);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * Takes the same five arguments as the platform WebView's loadDataWithBaseURL: base url, data,
     * mime type, encoding and history url.
     */
    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    String getHitTestResultExtra();

    String getUserAgent();

    void setUserAgent(String userAgent);

    void setXWinBundle(Bundle bundle);

    /**
     * Takes an API name as a string and answers with a plain boolean. It gives no reason when the
     * answer is no.
     */
    boolean canIUse(String apiName);

    String getWebViewSdkType();

    boolean isUsingThirdCore();

    boolean isDongCore();

    int getThirdCoreVersion();

    int getThirdCoreSdkVersion();

    boolean terminateRenderProcess();

    String getTraceId();

    String getFullPerformance();
}
