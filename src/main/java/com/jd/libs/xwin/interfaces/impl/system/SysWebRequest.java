/*
 * Presents either a platform WebResourceRequest or a bare URL string as the container's request
 * type. Both constructors fix the URL and the main-frame flag up front. The remaining getters ask
 * the wrapped request when there is one, and otherwise fall back to fixed defaults.
 */
package com.jd.libs.xwin.interfaces.impl.system;

import android.net.Uri;
import android.webkit.WebResourceRequest;

import com.jd.libs.xwin.interfaces.IWebResReq;

import java.util.Collections;
import java.util.Map;

/**
 * A system WebView request as an XWin request: either the framework's request, or a bare URL with
 * its main-frame flag (old error callbacks give only the URL).
 */
public class SysWebRequest implements IWebResReq {

    /**
     * This is null when built from a URL string, which is why every getter below checks it first.
     */
    private final WebResourceRequest request;
    private final Uri url;
    private final boolean forMainFrame;

    public SysWebRequest(WebResourceRequest request) {
        this.request = request;
        this.url = request != null ? request.getUrl() : null;
        this.forMainFrame = request != null && request.isForMainFrame();
    }

    public SysWebRequest(String url, boolean forMainFrame) {
        this.request = null;
        // A null string stays null instead of being parsed; any other string is parsed as it is.
        this.url = url != null ? Uri.parse(url) : null;
        this.forMainFrame = forMainFrame;
    }

    @Override
    public Uri getUrl() {
        return url;
    }

    @Override
    public boolean isForMainFrame() {
        return forMainFrame;
    }

    @Override
    public boolean isRedirect() {
        return request != null && request.isRedirect();
    }

    @Override
    public boolean hasGesture() {
        return request != null && request.hasGesture();
    }

    @Override
    public String getMethod() {
        // Without a platform request there is no method to read, so GET is assumed; likewise, the
        // redirect and gesture flags read false and the headers are empty.
        return request != null ? request.getMethod() : "GET";
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return request != null ? request.getRequestHeaders() : Collections.<String, String>emptyMap();
    }
}
