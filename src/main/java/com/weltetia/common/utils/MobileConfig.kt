package com.weltetia.common.utils

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig

/**
 * Remote config values of the recommend pages, read from the "JDUniformRecommend" config space.
 */
object MobileConfig {
    private const val SPACE = "JDUniformRecommend"

    /**
     * The page container's template as a JSON string ("templateId", "url", "md5"); "" when absent.
     */
    fun getRecommendPageContainerConfig(): String {
        return JDMobileConfig.getInstance().getConfig(SPACE, "recommendPageContainer", "recommendPageContainerConfig", "") ?: ""
    }
}
