package com.weltetia.app.mall.bundle.mobileConfig;

/**
 * Told the outcome of every config fetch.
 */
public interface IRequestResultReportHandler {
    void onRequestResult(boolean success, String message);
}
