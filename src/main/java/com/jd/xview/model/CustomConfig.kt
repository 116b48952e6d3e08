/*
 * Custom display settings read from JSON, each under a key of the same name; flag-like values such
 * as ignorePause and showCDAnim are kept as strings, not booleans.
 */
package com.jd.xview.model

import com.jd.framework.json.anotation.JSONField

/**
 * 自定义配置
 */
class CustomConfig {
    @JSONField(name = "appearAnimType")
    var appearAnimType: String = ""

    /**
     * Defaults to 0 when the key is absent.
     */
    @JSONField(name = "showDuration")
    var showDuration: Int = 0

    @JSONField(name = "uuid")
    var uuid: String = ""

    @JSONField(name = "name")
    var name: String = ""

    @JSONField(name = "ignorePause")
    var ignorePause: String = ""

    @JSONField(name = "circleAnimColor")
    var circleAnimColor: String = ""

    @JSONField(name = "showCDAnim")
    var showCDAnim: String = ""

    @JSONField(name = "circleAnimColorBg")
    var circleAnimColorBg: String = ""
}
