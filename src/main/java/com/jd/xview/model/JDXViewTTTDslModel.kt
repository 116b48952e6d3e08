/*
 * Root of the DSL document, holding the floor config, the canvas config and the top-level element
 * list, all nullable and null until set.
 */
package com.jd.xview.model

import com.jd.framework.json.anotation.JSONField

/**
 * @Description: xview ttt dsl 元素组装model
 */
class JDXViewTTTDslModel {
    @JSONField(name = "floorConfig")
    var floorConfig: JDXViewTTTDslFloorConfigModel? = null

    @JSONField(name = "elementList")
    var elementList: MutableList<JDXViewTTTDslElementModel>? = null

    @JSONField(name = "canvasConfig")
    var canvasConfig: JDXViewTTTDslCanvasConfigModel? = null
}
