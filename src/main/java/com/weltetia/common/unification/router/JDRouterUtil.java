package com.weltetia.common.unification.router;

import com.weltetia.common.unification.router.config.JDRouterConfig;

/** Helpers for callers that may jump through the router. */
public class JDRouterUtil {

    /** Whether jumps go through the router: the router's configured open switch. */
    public static boolean isRouterJump() {
        return JDRouterConfig.isRouterOpen();
    }
}
