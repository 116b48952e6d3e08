package com.jd.fireeye.security.fireeye;

import android.content.Context;

import java.util.HashMap;

/**
 * The host's click tracking, used by the activation SDK to send its events.
 */
public interface IMtaUtils {

    void sendClickDataWithExt(Context context, String pageName, String event, String eventId, String params,
                              String label, String eventPagin, String eventPoint, String job, HashMap map);
}
