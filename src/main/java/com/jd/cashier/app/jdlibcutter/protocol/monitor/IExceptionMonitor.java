package com.jd.cashier.app.jdlibcutter.protocol.monitor;

/**
 * Reports a cashier exception.
 */
public interface IExceptionMonitor {

    void sendExceptionData(String appId, String errorCode, String pageInfo, String errorMsg);
}
