/*
 * Mutable holder for price text settings: three sizes, color, symbol toggle, and zoom ratios
 * defaulting to 1.
 */
package com.weltetia.common.XView2.entity

class BabelPriceViewConfig {
    var textSymbolSize = 0f
    var textNumSize = 0f
    var textTailSize = 0f
    var textColor: String? = null
    var showSymbol = false
    var zoomSymbolRatio = 1f
    var zoomTailRatio = 1f
    var autoScaling = false
}
