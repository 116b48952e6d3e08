/*
 * Carries padding settings from JSON as strings with non-empty defaults.
 */
package com.jd.xview.model

import com.jd.framework.json.anotation.JSONField

class PaddingInfo {
    @JSONField(name = "detached")
    var detached: String = "1"

    @JSONField(name = "ltrbValue")
    var ltrbValue: String = "0,0,0,0"
}
