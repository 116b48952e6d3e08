/*
 * Holds only a video background color string from JSON, empty by default.
 */
package com.jd.xview.model

import com.jd.framework.json.anotation.JSONField

class VideoInfo {
    @JSONField(name = "bgColor")
    var bgColor: String = ""
}
