/*
 * Adapts either the core's WebResourceRequest, or just a url string and a main-frame flag, to
 * IWebResReq. The url and the main-frame flag are fixed at construction; the other answers are
 * read from the request on each call.
 */
package com.jd.libs.xwin.interfaces.impl.dong;

import android.net.Uri;

import com.jd.libs.xwin.interfaces.IWebResReq;
import com.weltetia.web.sdk.webkit.WebResourceRequest;

import java.util.Collections;
import java.util.Map;

/** The core view's resource request as the container's. */
public class DongWebRequest implements IWebResReq {
    private final WebResourceRequest request;
    private final Uri url;
    private final boolean forMainFrame;

    public DongWebRequest(WebResourceRequest request) {
        this.request = request;
        this.url = request != null ? request.getUrl() : null;
        this.forMainFrame = request != null && request.isForMainFrame();
    }

    /**
     * Used for a url that has no core request: it is not a redirect, has no gesture, uses method
     * GET, has no headers and has an empty post body. A null url gives a null Uri.
     */
    public DongWebRequest(String url, boolean forMainFrame) {
        this.request = null;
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
        return request != null ? request.getMethod() : "GET";
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        // Without a request this is an immutable empty map, so callers can iterate over it but
        // cannot add headers to it.
        return request != null ? request.getRequestHeaders() : Collections.<String, String>emptyMap();
    }

    @Override
    public String getPostData() {
        return request != null ? request.getPostData() : "";
    }
}
