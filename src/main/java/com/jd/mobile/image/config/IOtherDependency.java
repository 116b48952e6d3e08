package com.jd.mobile.image.config;

/** What the image SDK asks of the host besides images: marking a finished request for the crash log. */
public interface IOtherDependency {
    void sentryMarkRequestInfo(String url, int requestId, int statusCode, int method, String responseData, int errorCode);
}
