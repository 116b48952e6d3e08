package com.weltetia.fendania.bridge.base

/**
 * A business bridge that takes the calls addressed to it by its simple class name.
 */
interface IDongBridgeDelegate {
    /** @return true when the delegate handled the call */
    fun onBridgeCall(moduleId: String, requestJson: String?): Boolean
}
