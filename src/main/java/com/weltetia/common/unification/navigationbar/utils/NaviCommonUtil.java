package com.weltetia.common.unification.navigationbar.utils;

import com.weltetia.common.web.util.WebUtils;

public final class NaviCommonUtil {
    private NaviCommonUtil() {
    }

    /** Runs the task now when on the main thread, else posts it there. */
    public static void runOnUiThread(Runnable task) {
        WebUtils.runOnMain(task);
    }
}
