/*
 * Declares the reporting calls of the share code; the host hands in an implementation through
 * ShareConfigBuilder's mtaImpl field, and each report carries page and event ids plus optional
 * extras.
 */
package com.weltetia.jdshare.sdk.Interface;

import android.content.Context;

import java.util.HashMap;

/**
 * Where the share screens send their analytics (clicks, exposures, system events) and errors.
 */
public interface MtaImpl {
    void sendClickDataWithExt(Context context, String eventId, String eventParam, String eventFunction, String pageName,
                              String pageId, String nextPage, String pageParam, String jsonParam, HashMap<String, String> ext);

    void sendExposureDataWithExt(Context context, String eventId, String eventParam, String pageName, String pageId,
                                 String pageParam, String jsonParam, HashMap<String, String> ext);

    /**
     * Unlike the click and exposure forms, this adds an eventLevel and a raw, untyped sysParam map
     * next to the typed ext map.
     */
    void sendSysData(Context context, String eventId, String eventParam, String eventFunction, String pageName, String pageId,
                     String nextPage, String pageParam, String eventLevel, String jsonParam, HashMap<String, String> ext,
                     HashMap sysParam);

    void sendExceptionData(Context context, HashMap<String, String> data);

    void reportKeyShareException(String function, String note, String errType, String errCode);
}
