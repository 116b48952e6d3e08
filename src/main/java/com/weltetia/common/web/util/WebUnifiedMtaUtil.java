package com.weltetia.common.web.util;

import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.mta.JDMtaUtils;

/**
 * Analytics of the page's bridge calls.
 */
public final class WebUnifiedMtaUtil {

    private WebUnifiedMtaUtil() {
    }

    /**
     * Sends one use of a bridge call: the event id, the call's params as the event parameter, the
     * bridge object as the page and the page URL as its parameter.
     */
    public static void sendJSBridgeMta(String bridgeName, String eventId, String params, String url) {
        JDMtaUtils.sendCommonData(JdSdk.getInstance().getApplicationContext(), eventId, params, "", bridgeName,
                url, "", "");
    }
}
