/*
 * Click event read from JSON: a type string, empty by default, and an optional map of extra
 * parameters.
 */
package com.jd.xview.model

import com.jd.framework.json.anotation.JSONField

/**
 * 点击事件
 */
class ClickEvent {
    @JSONField(name = "type")
    var type: String? = ""

    @JSONField(name = "customParams")
    var customParams: Map<String, Any>? = null
}
