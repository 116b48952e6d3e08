/*
 * Declares the reporting calls, most taking an event or page id, a page name and parameter
 * strings; the WithExt variants add a JSON string of extras, and the system-data call adds an
 * event function, the next page and two maps.
 */
package com.weltetia.app.mall.bundle.nortenor.protocol.mta;

import android.content.Context;

import java.util.HashMap;

/**
 * The pay-complete page's reporter of clicks, exposures, page views and system events, registered
 * with NorteNorImplManager; it is the cashier's reporter too (DependInitializer.getMta hands it out).
 */
public interface IMta extends com.jd.cashier.app.jdlibcutter.protocol.mta.IMta {
    void sendClickDataWithExt(Context context, String eventId, String eventParam, String pageId, String pageName,
            String pageParam, String jsonParam);

    void sendCommonData(Context context, String eventId, String eventParam, String pageId, String pageName,
            String pageParam);

    void sendExposureData(Context context, String eventId, String eventParam, String pageId, String pageName,
            String pageParam);

    void sendExposureDataWithExt(Context context, String eventId, String eventParam, String pageId, String pageName,
            String pageParam, String jsonParam);

    /**
     * The page-view call takes pageName before pageId, while the calls above take pageId first, so
     * mind the argument order.
     */
    void sendPagePv(Context context, String pageName, String pageId, String pageParam);

    void sendSysData(Context context, String eventId, String eventParam, String eventFunc, String page, String pageParam,
            String pageName, String nextPage, String nextPageParam, String jsonParam, HashMap sysParam, HashMap extMap);

    /**
     * setMtaContent sets report content for a context; setMtaContentUnion takes the content alone.
     */
    void setMtaContent(Context context, String content);

    void setMtaContentUnion(String content);
}
