package com.weltetia.fendania.bridge

/**
 * The bridge's remote switches, set by the worker from config: report switches, the module/plugin
 * source lists and the API control config (JSON of black hosts and grey plugin lists).
 */
object DongBridgeGraySwitch {
    var enableScopeControl: Boolean = true
    var isCloseBridgePvReport: Boolean = false
    var isCloseBridgeErrReport: Boolean = false
    var bridgeSourceWhiteList: Set<String> = emptySet()
    var bridgeSourceBlackList: Set<String> = emptySet()
    var apiConfigs: String = ""
}
