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

    /**
     * @return the reason phrase of the status line; by default the standard phrase of
     * {@link #getStatusCode()} ("OK" for 200), since a WebResourceResponse needs one
     */
    default String getReasonPhrase() {
        switch (getStatusCode()) {
            case 200: return "OK";
            case 201: return "Created";
            case 204: return "No Content";
            case 206: return "Partial Content";
            case 301: return "Moved Permanently";
            case 302: return "Found";
            case 304: return "Not Modified";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 500: return "Internal Server Error";
            case 502: return "Bad Gateway";
            case 503: return "Service Unavailable";
            default: return getStatusCode() < 400 ? "OK" : "Error";
        }
    }

    Map<String, String> getResponseHeaders();

    InputStream getData();
}
