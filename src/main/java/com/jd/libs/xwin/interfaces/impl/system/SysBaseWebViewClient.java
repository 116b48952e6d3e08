/*
 * Adapts the platform WebViewClient callbacks to the library's delegate interface. Each callback
 * optionally logs when Log.D is set, forwards to the current delegate with the wrapping IWebView
 * in place of the platform WebView, and then usually falls through to the superclass. Platform
 * requests, SSL errors and handlers are wrapped in Sys* objects or anonymous IWebResReq proxies
 * before the delegate sees them. The delegate field is read afresh on every callback, so it can be
 * swapped at any time and a null delegate just leaves the superclass behaviour. The deprecated
 * error and URL-override overloads act only below an SDK level, so on newer devices only the
 * request-based overloads notify the delegate.
 */
package com.jd.libs.xwin.interfaces.impl.system;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;
import androidx.core.app.w_2;

import com.jd.libs.xwin.Log;
import com.jd.libs.xwin.interfaces.IProxyWebViewClient;
import com.jd.libs.xwin.interfaces.IWebResReq;
import com.jd.libs.xwin.interfaces.IWebResResp;
import com.jd.libs.xwin.interfaces.IWebView;
import com.jd.libs.xwin.interfaces.IWebViewDelegate;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SysBaseWebViewClient extends WebViewClient implements IProxyWebViewClient {
    /**
     * Library-level view handed to every delegate call instead of the platform WebView argument;
     * fixed at construction.
     */
    public final IWebView webView;
    /**
     * Public and mutable; when null, callbacks only log and use superclass defaults, and SSL
     * errors are cancelled.
     */
    public IWebViewDelegate delegate;

    public SysBaseWebViewClient(IWebView webView, IWebViewDelegate delegate) {
        this.webView = webView;
        this.delegate = delegate;
    }

    /**
     * Takes effect on the next callback, since no callback caches the delegate.
     */
    @Override
    public void setDelegate(IWebViewDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (Log.D) {
            w_2.d("[onLoadResource]:", url, "WebResource");
        }
        if (delegate != null) {
            delegate.onLoadResource(webView, url);
        }
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        if (Log.D) {
            w_2.d("[onPageCommitVisible]:", url, "SysBaseWebViewClient");
        }
        if (delegate != null) {
            delegate.onPageCommitVisible(webView, url);
        }
        super.onPageCommitVisible(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (Log.D) {
            w_2.d("[onPageFinished]:", url, "SysBaseWebViewClient");
        }
        if (delegate != null) {
            delegate.onPageFinished(webView, url);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (Log.D) {
            w_2.d("[onPageStarted]:", url, "SysBaseWebViewClient");
        }
        if (delegate != null) {
            delegate.onPageStarted(webView, url, favicon);
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Below M this old overload is the only error report; from M on the request-based overload
        // notifies the delegate, so gating here keeps one report per error.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (Log.D) {
                Log.d("SysBaseWebViewClient", "[onReceivedError]: (" + errorCode + ") des:" + description + ", url: " + failingUrl);
            }
            if (delegate != null) {
                // The old callback supplies only a URL string, so a SysWebRequest is built from
                // failingUrl with the flag set to true.
                SysWebRequest request = new SysWebRequest(failingUrl, true);
                delegate.onReceivedError(webView, errorCode, description, request);
            }
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (Log.D) {
            Log.d("SysBaseWebViewClient", "[onReceivedSslError]:" + error.getCertificate().toString());
        }
        // Without a delegate the handler is cancelled here; a delegate gets it wrapped and decides.
        if (delegate == null && handler != null) {
            handler.cancel();
        }
        if (delegate != null) {
            // The platform handler is passed on inside a wrapper and the superclass is not called,
            // so no default cancel happens here; proceeding or cancelling is left to the delegate
            // through the wrapper's handler field.
            SysSslErrorHandler sysWebSslErrorHandler = new SysSslErrorHandler();
            sysWebSslErrorHandler.handler = handler;
            SysWebSslError webSslError = new SysWebSslError();
            webSslError.error = error;
            delegate.onReceivedSslError(webView, sysWebSslErrorHandler, webSslError);
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Taken once for logging; the delegate call below reads the URL again from the request.
        String url = request.getUrl().toString();
        if (Log.D) {
            w_2.d("[shouldInterceptRequest]:", url, "WebResource");
        }
        if (delegate != null) {
            // Each getter reads the platform request live, so the delegate sees its values without
            // any copying.
            IWebResReq proxy = new IWebResReq() {
                @Override
                public Uri getUrl() {
                    return request.getUrl();
                }

                @Override
                public boolean isForMainFrame() {
                    return request.isForMainFrame();
                }

                @Override
                public boolean isRedirect() {
                    return request.isRedirect();
                }

                @Override
                public boolean hasGesture() {
                    return request.hasGesture();
                }

                @Override
                public String getMethod() {
                    return request.getMethod();
                }

                @Override
                public Map<String, String> getRequestHeaders() {
                    return request.getRequestHeaders();
                }
            };
            // A non-null IWebResResp is turned into a full WebResourceResponse carrying MIME type,
            // encoding, status, reason, headers and body; null falls through to the superclass,
            // which loads the resource normally.
            IWebResResp response = delegate.shouldInterceptRequest(webView, proxy, request.getUrl().toString());
            if (response != null) {
                return new WebResourceResponse(response.getMimeType(), response.getEncoding(), response.getStatusCode(), response.getReasonPhrase(), response.getResponseHeaders(), response.getData());
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    /**
     * The string-only overload never consults the delegate; interception goes only through the
     * request-based overload.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (Log.D) {
            Log.d("SysBaseWebViewClient", "[onReceivedError]: (" + error.getErrorCode() + ") des:" + error.getDescription() + ", url: " + request.getUrl().toString());
        }
        if (delegate != null) {
            // The CharSequence description is flattened to a String and the request wrapped,
            // matching the shape the old overload sends.
            delegate.onReceivedError(webView, error.getErrorCode(), error.getDescription().toString(), new SysWebRequest(request));
        }
        super.onReceivedError(view, request, error);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (Log.D) {
            Log.d("SysBaseWebViewClient", "[onReceivedHttpError]:" + request.getUrl().toString());
        }
        if (delegate != null) {
            // Only status code and reason phrase reach the delegate; the error response body and
            // headers are not forwarded.
            delegate.onReceivedHttpError(webView, errorResponse.getStatusCode(), errorResponse.getReasonPhrase(), new SysWebRequest(request));
        }
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (Log.D) {
            Log.d("SysBaseWebViewClient", "[shouldOverrideUrlLoading]:" + request.getUrl().toString());
        }
        if (delegate != null) {
            IWebResReq proxy = new IWebResReq() {
                @Override
                public Uri getUrl() {
                    return request.getUrl();
                }

                @Override
                public boolean isForMainFrame() {
                    return request.isForMainFrame();
                }

                @Override
                public boolean isRedirect() {
                    return request.isRedirect();
                }

                @Override
                public boolean hasGesture() {
                    return request.hasGesture();
                }

                @Override
                public String getMethod() {
                    return request.getMethod();
                }

                @Override
                public Map<String, String> getRequestHeaders() {
                    return request.getRequestHeaders();
                }
            };
            // Only a true from the delegate cancels the load; false falls back to the superclass
            // result.
            if (delegate.shouldOverrideUrlLoading(webView, proxy, request.getUrl().toString())) {
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // From N on the platform delivers the request-based overload, so this one stays inert
        // there apart from the superclass call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (Log.D) {
                w_2.d("[shouldOverrideUrlLoading(old)]:", url, "SysBaseWebViewClient");
            }
            if (delegate != null) {
                // No request object exists on this path, so the delegate receives null for the
                // request proxy and must tolerate it.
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
            // The extra JSON always carries coreType "system", and didCrash only when detail is
            // present on O or later.
            JSONObject extJson = new JSONObject();
            try {
                extJson.put("coreType", "system");
                if (detail != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    extJson.put("didCrash", detail.didCrash());
                }
            } catch (JSONException e) {
                // A JSON failure is only printed; the delegate still receives whatever fields were
                // added.
                e.printStackTrace();
            }
            delegate.onOtherException("onRenderProcessGone", view != null ? view.getUrl() : null, extJson);
            // Returning true tells the platform the loss of the renderer was handled; without a
            // delegate the superclass's default result applies.
            return true;
        }
        return super.onRenderProcessGone(view, detail);
    }
}
