package com.jd.libs.xwin.interfaces;

import android.net.Uri;

import java.util.Map;

/**
 * A resource request seen by the web container, independent of the WebView core that made it.
 */
public interface IWebResReq {

    Uri getUrl();

    boolean isForMainFrame();

    boolean isRedirect();

    boolean hasGesture();

    String getMethod();

    Map<String, String> getRequestHeaders();

    /**
     * @return the body of a POST request when the core exposes it, "" otherwise
     */
    default String getPostData() {
        return "";
    }
}
