/*
 * Turns named feature switches into booleans, each routed through switchDefaultClose or
 * switchDefaultOpen, which pass a fixed group name, the switch key and a fixed default key to k.e.
 */
package app.openlink

import androidx.core.graphics.k

object BabelSwitches {
    private const val BABEL = "babel"
    private const val BABEL_DEFAULT_KEY = "switchType"

    fun closeAllMonitorReport(): Boolean {
        return switchDefaultClose("closeAllMonitorReport")
    }

    fun closeReportFullLinkData(): Boolean {
        return switchDefaultClose("closeReportFullLinkData")
    }

    fun supportReportTrace(): Boolean {
        return switchDefaultOpen("supportReportTrace")
    }

    fun switchDefaultClose(key: String): Boolean {
        return k.e(BABEL, key, BABEL_DEFAULT_KEY, "0", "1")
    }

    /**
     * Differs from switchDefaultClose only in the fourth argument, "1" instead of "0".
     */
    fun switchDefaultOpen(key: String): Boolean {
        return k.e(BABEL, key, BABEL_DEFAULT_KEY, "1", "1")
    }
}
