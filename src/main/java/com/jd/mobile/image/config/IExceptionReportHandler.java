package com.jd.mobile.image.config;

import com.weltetia.app.util.image.assist.JDFailReason;

import java.util.HashMap;

import org.json.JSONObject;

import app.report.ReportBase;

/**
 * The host's receiver of the image loader's reports: custom quality data, thrown errors, plain
 * event data and the network quality that goes with them.
 */
public interface IExceptionReportHandler {
    /** Current network quality as the host measures it. */
    int getNetworkQualityValue();

    void activeTriggerEvent();

    void sendMtaSysData(String pageId, JSONObject jsonObject);

    void reportDraCustomData(String bizCode, HashMap customDataMap);

    void reportThrowable(Throwable throwable, String module, boolean isAutoShutDown, boolean needBackTrace);

    void reportThrowable(Throwable throwable);

    void reportBitmapException(String url, JDFailReason failReason, String urlType, int code);

    void reportCDNDowngradeData(String clearTextUrl, String latestError, String errorMessage, boolean isHttps, int type, String exceptionMsg);

    void reportInfo(ReportBase reportBase);

    void reportClearTextRequest(String event);

    void reportDpgPicMta(String event);
}
