/*
 * Holds a background read from JSON, with image, color, size and type all kept as strings under
 * short keys.
 */
package com.jd.xview.model

import com.jd.framework.json.anotation.JSONField

/**
 * 背景信息
 */
class BackgroundInfo {
    @JSONField(name = "imgUrl")
    var imageUrl: String = ""

    @JSONField(name = "color")
    var color: String = "rgba(255,255,255,0.00)"

    @JSONField(name = "w")
    var width: String = ""

    @JSONField(name = "h")
    var height: String = ""

    @JSONField(name = "type")
    var type: String = "0"
}
