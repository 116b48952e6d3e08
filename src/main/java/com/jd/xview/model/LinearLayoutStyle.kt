/*
 * Holds flexbox-style layout settings read from JSON; each field is a raw string that starts empty
 * and is filled under its JSONField name.
 */
package com.jd.xview.model

import com.jd.framework.json.anotation.JSONField

class LinearLayoutStyle {
    @JSONField(name = "flexDirection")
    var flexDirection: String = ""
    @JSONField(name = "justifyContent")
    var justifyContent: String = ""
    @JSONField(name = "alignItems")
    var alignItems: String = ""
    @JSONField(name = "alignContent")
    var alignContent: String = ""
    @JSONField(name = "flexWrap")
    var flexWrap: String = ""
    /**
     * The auto-sizing flags are kept as strings, not booleans.
     */
    @JSONField(name = "widthAuto")
    var widthAuto: String = ""
    @JSONField(name = "heightAuto")
    var heightAuto: String = ""

}
