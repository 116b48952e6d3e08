/*
 * Adapts the engine's WebViewClient callbacks to IWebViewDelegate, handing the delegate the
 * IWebView wrapper instead of the engine view and wrapping requests, SSL errors and SSL handlers
 * in Dong types. Each callback logs when Log.D is on, forwards when a delegate is set and, in most
 * cases, then falls through to the superclass. The older error and URL-override overloads forward
 * only below the API level from which the request-based overloads forward, so the delegate hears
 * each event through one path. Interception turns a delegate's IWebResResp into an engine
 * response, and a lost render process is reported as an exception and marked handled.
 */
package com.jd.libs.xwin.interfaces.impl.dong;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.jd.libs.xwin.JDWebSdk;
import com.jd.libs.xwin.Log;
import com.jd.libs.xwin.interfaces.IProxyWebViewClient;
import com.jd.libs.xwin.interfaces.IWebResReq;
import com.jd.libs.xwin.interfaces.IWebResResp;
import com.jd.libs.xwin.interfaces.IWebView;
import com.jd.libs.xwin.interfaces.IWebViewDelegate;
import com.weltetia.web.sdk.webkit.RenderProcessGoneDetail;
import com.weltetia.web.sdk.webkit.SslErrorHandler;
import com.weltetia.web.sdk.webkit.WebResourceError;
import com.weltetia.web.sdk.webkit.WebResourceRequest;
import com.weltetia.web.sdk.webkit.WebResourceResponse;
import com.weltetia.web.sdk.webkit.WebView;
import com.weltetia.web.sdk.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 处理加载Request时的一些行为
 */
public class DongBaseWebViewClient extends WebViewClient implements IProxyWebViewClient {

    /**
     * Passed to the delegate in place of the engine's view argument.
     */
    public final IWebView webView; //Web
    /**
     * Null means no forwarding, so the superclass behaviour or the SSL fallback below applies.
     */
    public IWebViewDelegate delegate; //Delegate

    public DongBaseWebViewClient(IWebView webView, IWebViewDelegate delegate) {
        this.webView = webView;
        this.delegate = delegate;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (Log.D)
            Log.d("WebResource", "[onLoadResource]:" + url);
        if (delegate != null) {
            delegate.onLoadResource(webView, url);
        }
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        if (Log.D)
            Log.d("DongBaseWebViewClient", "[onPageCommitVisible]:" + url);
        if (delegate != null) {
            delegate.onPageCommitVisible(webView, url);
        }
        super.onPageCommitVisible(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (Log.D)
            Log.d("DongBaseWebViewClient", "[onPageFinished]:" + url);
        if (delegate != null) {
            delegate.onPageFinished(webView, url);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (Log.D)
            Log.d("DongBaseWebViewClient", "[onPageStarted]:" + url);
        if (delegate != null) {
            delegate.onPageStarted(webView, url, favicon);
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        //去除重复回调
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below M this overload is the only error path; from M on, the request-based overload
            // below forwards errors instead.
            if (Log.D)
                Log.d("DongBaseWebViewClient", "[onReceivedError]: (" + errorCode + ") des:" + description + ", url: " + failingUrl);
            if (delegate != null) {
                // Only a URL is known here, so the request wrapper is built from failingUrl.
                DongWebRequest request = new DongWebRequest(failingUrl, true);
                delegate.onReceivedError(webView, errorCode, description, request);
            }
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (Log.D)
            Log.d("DongBaseWebViewClient", "[onReceivedError]: (" + error.getErrorCode() + ") des:" + error.getDescription() + ", url: " + request.getUrl().toString());
        if (delegate != null) {
            int errorCode = error.getErrorCode();
            String errorString = error.getDescription().toString();
            DongWebRequest dongWebRequest = new DongWebRequest(request);
            delegate.onReceivedError(webView, errorCode, errorString, dongWebRequest);
        }
        super.onReceivedError(view, request, error);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (Log.D)
            Log.d("DongBaseWebViewClient", "[onReceivedHttpError]:" + request.getUrl().toString());
        if (delegate != null) {
            // The delegate gets the status code and reason phrase, for example 404 and its phrase,
            // rather than the response itself.
            int statusCode = errorResponse.getStatusCode();
            String reasonPhrase = errorResponse.getReasonPhrase();
            DongWebRequest dongWebRequest = new DongWebRequest(request);
            delegate.onReceivedHttpError(webView, statusCode, reasonPhrase, dongWebRequest);
        }
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onReceivedSslError(WebView view, com.weltetia.web.sdk.webkit.SslErrorHandler handler, SslError error) {
        if (Log.D)
            Log.d("DongBaseWebViewClient", "[onReceivedSslError]:" + error.getCertificate().toString());
        // Without a delegate the handler is cancelled unless JDWebSdk.sslProcessed is set, in
        // which case it proceeds. With a delegate and the flag set, proceed() is called here and
        // the delegate still receives the wrapped handler; with a delegate and the flag clear, the
        // outcome is left to the delegate.
        if (handler != null && (delegate == null || JDWebSdk.sslProcessed)) {
            if (JDWebSdk.sslProcessed) {
                handler.proceed();
            } else {
                handler.cancel();
            }
        }
            if (delegate != null) {
                DongSslErrorHandler dongSslHandler = new DongSslErrorHandler(handler);
                DongWebSslError dongSslError = new DongWebSslError(error);
                delegate.onReceivedSslError(webView, dongSslHandler, dongSslError);
        }
    }

    @Override
    public void setDelegate(IWebViewDelegate delegate) {
        this.delegate = delegate;

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public com.weltetia.web.sdk.webkit.WebResourceResponse shouldInterceptRequest(com.weltetia.web.sdk.webkit.WebView view,
                                                                                  com.weltetia.web.sdk.webkit.WebResourceRequest request) {
        String resourceUrl = request.getUrl().toString();
        if (Log.D) {
            Log.d("DongBaseWebViewClient", "[shouldInterceptRequest]:" + resourceUrl);
        }

        if (delegate != null) {
            IWebResReq proxyRequest = new DongWebRequest(request);
            IWebResResp response = delegate.shouldInterceptRequest(webView, proxyRequest, request.getUrl().toString());
            // A null response means the delegate declined and the superclass decides; otherwise
            // the mime type, encoding, status, reason, headers and data are copied into the
            // engine's type.
            if (response != null) {
                return new WebResourceResponse(response.getMimeType(),
                        response.getEncoding(),
                        response.getStatusCode(),
                        response.getReasonPhrase(),
                        response.getResponseHeaders(),
                        response.getData());
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    /**
     * This URL-only overload is not forwarded to the delegate.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(com.weltetia.web.sdk.webkit.WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(com.weltetia.web.sdk.webkit.WebView view, com.weltetia.web.sdk.webkit.WebResourceRequest request) {
        if (Log.D) {
            Log.d("DongBaseWebViewClient", "[shouldOverrideUrlLoading]:" + request.getUrl().toString());
        }
        if (delegate != null) {

            IWebResReq proxyRequest = new DongWebRequest(request);

            String url = request.getUrl().toString();
            // True from the delegate stops the engine from loading the URL; otherwise the
            // superclass decides.
            if (delegate.shouldOverrideUrlLoading(webView, proxyRequest, url)) {
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(com.weltetia.web.sdk.webkit.WebView view, String url) {
        // Forwarded only below N; from N on, the request-based overload above forwards instead,
        // and here the delegate receives a null request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (Log.D)
                Log.d("DongBaseWebViewClient", "[shouldOverrideUrlLoading(old)]:" + url);
            if (delegate != null) {
                if (delegate.shouldOverrideUrlLoading(webView, null, url)) {
                    return true;
                }
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        if (delegate != null) {
            // params carries coreType ("dong" or "system") and, on O and later, didCrash; a
            // JSONException only stops filling it, and the report is still sent.
            JSONObject params = new JSONObject();
            try {
                //webview内核类型
                params.put("coreType", view.isDongCore() ? "dong" : "system");
                if (detail != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    params.put("didCrash", detail.didCrash()); // detail.didCrash(): true:程序奔溃 false：被系统杀死
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            delegate.onOtherException("onRenderProcessGone", view != null ? view.getUrl() : null, params);
            // True marks the lost render process as handled; without a delegate the superclass
            // answers.
            return true;
        }
        return super.onRenderProcessGone(view, detail);
    }
}
