package com.weltetia.common.corepage

import com.jd.taronative.api.interfaces.ITNDataOperator
import org.json.JSONArray

/**
 * Data changes a floor's card makes to its own data: the floor keeps no copy of the data to
 * change, so the instructions are dropped.
 */
class FloorDataOperator : ITNDataOperator {

    override fun dataChange(instructions: JSONArray) {
    }
}
