/*
 * Stand-in for the web kernel's WebResourceRequest: a resource request, as android.webkit.WebResourceRequest.
 */
package com.weltetia.web.sdk.webkit;

import android.net.Uri;

import java.util.Map;

public interface WebResourceRequest {
    Uri getUrl();

    boolean isForMainFrame();

    boolean isRedirect();

    boolean hasGesture();

    String getMethod();

    String getPostData();

    Map<String, String> getRequestHeaders();
}
