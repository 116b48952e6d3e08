package com.jd.cashier.app.jdlibcutter.protocol.monitor;

import java.util.Map;

/**
 * Reports a cashier exception.
 */
public interface IExceptionMonitor {

    void sendExceptionData(String appId, String errorCode, String pageInfo, String errorMsg);

    /** Reports a failed API request: the app id, the error info, the page class, the scene, the error code and extras. */
    void sendApiExceptionData(String appId, String errorInfo, String pageClass, String scene, String errorCode, Map<String, String> extras);
}
