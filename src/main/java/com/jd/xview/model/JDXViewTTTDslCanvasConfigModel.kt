/*
 * Describes a canvas: integer width and height from keys "w" and "h", an optional background, and
 * the same corner-radius model that elements use.
 */
package com.jd.xview.model

import com.jd.framework.json.anotation.JSONField

/**
 * @Description: xview ttt dsl 画布配置model
 */
class JDXViewTTTDslCanvasConfigModel {
    @JSONField(name = "h")
    var height: Int = 0

    @JSONField(name = "w")
    var width: Int = 0

    @JSONField(name = "bgInfo")
    var backgroundInfo: BackgroundInfo? = null

    @JSONField(name = "cfInfo")
    var cornerInfo: JDXViewTTTDslCFInfoModel? = null
}
