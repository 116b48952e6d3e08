package com.jd.libs.xwin.interfaces;

/**
 * Sees each bridge call first (as JSON: pluginName, action, params, callback). A non-empty answer
 * stops the call.
 */
public interface IBridgeInterceptor {

    String intercept(String message);
}
