/*
 * Custom style read from JSON: a style number, start and end seconds, and suffix text.
 */
package com.jd.xview.model

import com.jd.framework.json.anotation.JSONField

/**
 * 自定义样式
 */
class CustomStyle {
    @JSONField(name = "showStyle")
    var showStyle: Int = 0

    @JSONField(name = "beginSec")
    var beginSec: Long = 0L

    /**
     * Written as a Long literal because the value exceeds the Int range.
     */
    @JSONField(name = "endSec")
    var endSec: Long = 99999999999999L

    @JSONField(name = "suffixText")
    var suffixText: String = ""
}
