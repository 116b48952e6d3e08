/*
 * Holds four per-side padding values from JSON as integers, each zero until set, unlike the
 * string-based padding settings.
 */
package com.jd.xview.model

import com.jd.framework.json.anotation.JSONField

class ViewStyle {
    @JSONField(name = "bottomPadding")
    var bottomPadding: Int = 0
    @JSONField(name = "leftPadding")
    var leftPadding: Int = 0
    @JSONField(name = "rightPadding")
    var rightPadding: Int = 0
    @JSONField(name = "topPadding")
    var topPadding: Int = 0
}
