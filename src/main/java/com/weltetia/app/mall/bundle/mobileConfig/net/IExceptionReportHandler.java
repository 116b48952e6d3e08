/*
 * Receives a config failure's reason so that it can be reported.
 */
package com.weltetia.app.mall.bundle.mobileConfig.net;

public interface IExceptionReportHandler {
    void reportException(JDConfigFailReason reason);
}
