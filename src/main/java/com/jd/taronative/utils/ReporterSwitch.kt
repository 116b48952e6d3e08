package com.jd.taronative.utils

import com.jd.taronative.api.TaroNative

/**
 * Report switches read from the host app's A/B config (module "tnReporter"); off when unset.
 */
object ReporterSwitch {
    /** Whether MTA reports go through the background executor. */
    @JvmStatic
    fun reporterToggle(): Boolean = isOn("asyncReporter")

    /** Whether render stages are reported for the new architecture. */
    @JvmStatic
    fun stageReporterToggleOfNewArch(): Boolean = isOn("stageReporterNewArch")

    private fun isOn(key: String): Boolean =
        TaroNative.getController()?.basicConfig?.pelriMex?.getAbValue("tnReporter", key, "0") == "1"
}
