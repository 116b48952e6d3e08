/*
 * Reads switches and settings under the babel mobile-config namespace. BABEL is that namespace
 * key, and the reporter and lightning switch objects reuse it.
 */
package com.jd.lib.ttt.page.utils

import androidx.core.graphics.k
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig

object BabelSwitches {

    const val BABEL = "babel"

    /** 默认开启的开关 */
    private fun switchDefaultOpen(name: String): Boolean =
        k.e(BABEL, name, "switchType", "1", "1")

    fun useOldLoadRequestMatchTime(): Boolean =
        k.d(BABEL, "useOldLoadRequestMatchTime", "switchType", "1")

    fun closeMatchRule(): Boolean =
        k.d(BABEL, "closeUrlMatchRule", "switchType", "1")

    fun getMatchRule(): Map<String, String>? =
        JDMobileConfig.getInstance().getConfigs(BABEL, "tttMultiTabUrlMatchRule")

    fun matchMixTabId(): Boolean =
        switchDefaultOpen("matchTTTMixTabId")

    /**
     * A missing key yields the default "0". Any value that fails toLong, such as "10s" or "", is
     * caught by runCatching and also gives 0.
     */
    fun getMachRefreshInterval(): Long {
        return runCatching {
            val switch = JDMobileConfig.getInstance().getConfig(
                BABEL, "qrychannelRefreshInterval", "refreshInterval", "0"
            )
            switch.toLong()
        }.getOrDefault(0L)
    }

    /** 是否允许上传交互任务（默认开启，key=uploadInteractive） */
    fun uploadInteractive(): Boolean = switchDefaultOpen("uploadInteractive")
}
