/*
 * Describes a floor grid: width, height, rows and columns come from JSON, with rows and columns
 * starting at 1 and style at "flatview".
 */
package com.jd.xview.model

import com.jd.framework.json.anotation.JSONField

/**
 * @Description: xview ttt dsl 楼层配置model
 */
class JDXViewTTTDslFloorConfigModel {
    @JSONField(name = "columns")
    var columns: Int = 1

    @JSONField(name = "w")
    var width: Int = 0

    @JSONField(name = "viewStyle")
    var viewStyle: ViewStyle? = null

    @JSONField(name = "style")
    var style: String = "flatview"

    @JSONField(name = "h")
    var height: Int = 0

    @JSONField(name = "rows")
    var rows: Int = 1
}
