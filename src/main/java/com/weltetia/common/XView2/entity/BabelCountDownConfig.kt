/*
 * Plain mutable holder for countdown display settings: string colors, text size, radius, int
 * options, and remaining times kept as text.
 */
package com.weltetia.common.XView2.entity

class BabelCountDownConfig {
    var textColor: String? = null
    var numberBgColor: String? = null
    var separatorColor: String? = null
    var decorateTextColor: String? = null
    var textSize = 0f
    var numberBgRadius = 0
    var showMS = 0
    var disableHour = 0
    var disableCountDownValue = false
    var timeRemain = "0"
    var improvementTime = "0"
    var layerTag: String? = null
}
