/*
 * Holds the remote config key names for XView and derives the split-layer request interval from
 * that config.
 */
package com.weltetia.common.XView2.utils

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig

// 配置值单位为秒，默认600秒，换算为毫秒
val splitLayerRequestTime: Long = run {
    // Evaluated once, when the file's class is initialised, so later config changes are not seen.
    // For example, "30" gives 30000 ms, and a blank or non-numeric value falls back to 600000 ms.
    val value = JDMobileConfig.getInstance().getConfig(
            KEY_BASE_XVIEW_CONFIG_NAMESPACE, KEY_CONFIG_XVIEW_SPLIT_LAYER_REQUEST_TIME, KEY_CONFIG_XVIEW_VALUE)
    (value.toLongOrNull() ?: 600L) * 1000L
}

const val KEY_BASE_XVIEW_CONFIG_NAMESPACE = "JDXView"
const val KEY_CONFIG_XVIEW_ENABLE = "XViewEnable"
const val KEY_CONFIG_XVIEW_ENABLE_VALUE = "xviewFirstGray"
const val KEY_CONFIG_XV2_OUTINREPEATREQMINSECS = "xv2-outInRepeatReqMinSecs"
const val KEY_CONFIG_XVIEW_VALUE = "value"
const val KEY_CONFIG_XVIEW_SPLIT_LAYER_REQUEST_TIME = "splitLayerRequestTime"
const val KEY_CONFIG_XV_MOCK_OLD = "xvMockOld"
