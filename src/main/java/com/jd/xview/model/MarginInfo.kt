/*
 * Carries margin settings from JSON as strings, all empty until set.
 */
package com.jd.xview.model

import com.jd.framework.json.anotation.JSONField

class MarginInfo {
    @JSONField(name = "value")
    var value: String = ""

    @JSONField(name = "detached")
    var detached: String = ""

    @JSONField(name = "ltrbValue")
    var ltrbValue: String = ""
}
