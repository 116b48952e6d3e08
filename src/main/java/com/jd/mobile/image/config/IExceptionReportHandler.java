package com.jd.mobile.image.config;

import java.util.HashMap;

import org.json.JSONObject;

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
}
