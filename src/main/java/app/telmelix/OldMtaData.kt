package app.telmelix

import com.jd.framework.json.JDJSONObject

/**
 * An existing (pre-SPM) event's server data: its srvDataMap entry and whether that entry is
 * standard ("_standard" is "1"). Without an entry the map is empty.
 */
class OldMtaData(srvDataMap: JDJSONObject?, val isStandard: Boolean) {
    val srvDataMap: JDJSONObject = srvDataMap ?: JDJSONObject()
}
