/*
 * One node of the element tree holds a string type, uuid and xvname, a config for layout and
 * style, and event bindings. Its elementList nests child nodes of this same class to any depth.
 */
package com.jd.xview.model

import com.jd.framework.json.anotation.JSONField
import com.jd.xview.event.JDXViewEventActionsBind

/**
 * @Description: xview ttt dsl 元素组装model
 */
class JDXViewTTTDslElementModel {
    @JSONField(name = "config")
    var config: JDXViewTTTDslElementConfig? = null

    @JSONField(name = "dataPath")
    var dataPath: DataPath? = null

    @JSONField(name = "type")
    var type: String = ""

    @JSONField(name = "uuid")
    var uuid: String = ""

    @JSONField(name = "eventActionsBinds")
    var eventActionsBinds: MutableList<JDXViewEventActionsBind>? = null

    /**
     * Null and an empty list both mean no children, so code that walks the tree must handle both.
     */
    @JSONField(name = "elementList")
    var elementList: MutableList<JDXViewTTTDslElementModel>? = null

    @JSONField(name = "xvname")
    var xvname: String = ""

    @JSONField(name = "customConfig")
    var customConfig: CustomConfig? = null

    @JSONField(name = "floorConfig")
    var floorConfig: JDXViewTTTDslFloorConfigModel? = null

    @JSONField(name = "canvasConfig")
    var canvasConfig: JDXViewTTTDslCanvasConfigModel? = null
}
