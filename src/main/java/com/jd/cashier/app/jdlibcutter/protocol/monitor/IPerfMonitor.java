package com.jd.cashier.app.jdlibcutter.protocol.monitor;

/**
 * Marks the request, response and render steps of a cashier page.
 */
public interface IPerfMonitor {

    void onRequest(String pageName, String functionId);

    void onResponse(String pageName, String functionId);

    void onRender(String pageName);
}
