package com.weltetia.fendania.bridge.base

import com.weltetia.fendania.bridge.Request

/**
 * Sees every bridge call first; a non-empty answer is returned to the module instead of running
 * the plugin.
 */
interface IDongBridgeCommonInterceptor {
    fun intercept(bridgeManager: IDongBridgeManager, request: Request): String?
}
