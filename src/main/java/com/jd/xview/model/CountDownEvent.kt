/*
 * Countdown event read from JSON: a type string defaulting to "h" and an optional map of extra
 * parameters.
 */
package com.jd.xview.model

import com.jd.framework.json.anotation.JSONField

/**
 * 倒计时事件
 */
class CountDownEvent {
    @JSONField(name = "type")
    var type: String = "h"

    @JSONField(name = "customParams")
    var customParams: Map<String, Any>? = null
}
