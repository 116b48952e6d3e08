/*
 * Holds four per-corner radii read from short JSON keys, each starting at 0.
 */
package com.jd.xview.model

import com.jd.framework.json.anotation.JSONField

/**
 * @Description: xview ttt dsl 圆角信息model
 */
class JDXViewTTTDslCFInfoModel {
    /**
     * In each key the side letter comes first and the edge letter second, so "LB" is left-bottom.
     */
    @JSONField(name = "radiusLB")
    var radiusBottomLeft: Int = 0

    @JSONField(name = "radiusRB")
    var radiusBottomRight: Int = 0

    @JSONField(name = "radiusLT")
    var radiusTopLeft: Int = 0

    @JSONField(name = "radiusRT")
    var radiusTopRight: Int = 0
}
