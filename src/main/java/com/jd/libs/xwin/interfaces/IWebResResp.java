package com.jd.libs.xwin.interfaces;

import java.io.InputStream;
import java.util.Map;

/**
 * A response that a delegate supplies in place of the network, independent of the WebView core.
 */
public interface IWebResResp {

    String getMimeType();

    String getEncoding();

    int getStatusCode();

    String getReasonPhrase();

    Map<String, String> getResponseHeaders();

    InputStream getData();
}
