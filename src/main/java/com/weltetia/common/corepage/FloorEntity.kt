/*
 * Holds a floor's template info, width and data; getTnJsonData turns the data's inner map, or an
 * empty one when null, into a JSONObject.
 */
package com.weltetia.common.corepage

import com.jd.framework.json.JDJSONObject
import org.json.JSONObject
import java.util.HashMap

class FloorEntity {
    var idx: String = ""
    var type: String = ""
    var data: JDJSONObject? = null
    var tnInfo: TnInfo? = null
    var width: Float = 0f

    fun getTnJsonData(): JSONObject {
        val map = data?.innerMap ?: HashMap()
        return JSONObject(map)
    }

}
