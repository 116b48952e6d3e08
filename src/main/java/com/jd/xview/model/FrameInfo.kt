/*
 * Border settings read from JSON: a color string and an integer width defaulting to 0.
 */
package com.jd.xview.model

import com.jd.framework.json.anotation.JSONField

/**
 * 边框信息
 */
class FrameInfo {
    @JSONField(name = "borderColor")
    var borderColor: String = ""

    @JSONField(name = "borderWidth")
    var borderWidth: Int = 0

}
