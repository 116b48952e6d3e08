/*
 * Root of the parsed DSL; the template sits under the JSON key tpl and stays null if absent.
 */
package com.jd.xview.model

import com.jd.framework.json.anotation.JSONField

/**
 *  JDXViewDSL 核心数据结构类
 */
class JDXViewDSL {
    @JSONField(name = "tpl")
    var template: JDXViewTTTDslModel? = null
}
