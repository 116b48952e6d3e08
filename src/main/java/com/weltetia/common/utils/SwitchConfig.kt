package com.weltetia.common.utils

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig

/**
 * Remote switches of the recommend pages, read from the "JDUniformRecommend" config space.
 */
object SwitchConfig {
    private const val SPACE = "JDUniformRecommend"

    /**
     * The key names both the config and its value; only the exact value "1" is on, and an absent
     * entry is off.
     */
    fun isMiniProductUseBundleIdOn(key: String): Boolean {
        return "1" == JDMobileConfig.getInstance().getConfig(SPACE, key, key, "0")
    }
}
