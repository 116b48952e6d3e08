package com.weltetia.web.sdk.report;

import java.util.HashMap;

/** Reports web page errors (e.g. a render process gone) through DongCoreReportManager. */
public final class WebReportManager {
    private WebReportManager() {
    }

    public static void reportError(HashMap<String, String> map) {
        if (map != null) {
            DongCoreReportManager.reportError(map);
        }
    }
}
