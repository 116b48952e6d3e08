/*
 * Forwards the cashier's click and exposure events to the host's tracking, each with its event,
 * page and JSON parameters; only clicks also carry an extra string map.
 */
package com.jd.cashier.app.jdlibcutter.protocol.mta;

import android.content.Context;

import java.util.HashMap;

/**
 * The host click and exposure reporter.
 */
public interface IMta {

    void sendClickDataWithExt(Context context, String eventId, String eventParam, String pageId, String pageName,
            String pageParam, String jsonParam, HashMap<String, String> ext);

    void sendExposureDataWithExt(Context context, String eventId, String eventParam, String pageId, String pageName,
            String pageParam, String jsonParam);
}
