package com.jd.mobile.image

/**
 * The image switches under the names that Fresco's setup and the request reports read: each one is
 * the value that [JDImageConfig] keeps.
 */
object ImageConfig {
    fun getMainCacheSize(): Long? = JDImageConfig.SDK.getMainCacheSize()

    fun getSmallCacheSize(): Long? = JDImageConfig.SDK.getSmallCacheSize()

    val memoryCacheSize: Int?
        get() = JDImageConfig.SDK.getMemoryCacheSize()

    fun isBitmapConfigDefaultEnabled(): Boolean = JDImageConfig.ImageSwitches.isBitmapConfigDefaultEnabled()

    /** The switches of the image request reports. */
    object Switches {
        fun isPerformReportEnabled(): Boolean = JDImageConfig.ImageSwitches.isPerformReportEnabled()

        fun isPerformErrorReportEnabled(): Boolean = JDImageConfig.ImageSwitches.isPerformErrorReportEnabled()

        fun isCancelEnabled(): Boolean = JDImageConfig.ImageSwitches.isCancelEnabled()

        fun isOriginAllEnabled(): Boolean = JDImageConfig.ImageSwitches.isOriginAllEnabled()

        val performOriginList: String
            get() = JDImageConfig.ImageSwitches.getPerformOriginList()

        val maxRequestTime: Long
            get() = JDImageConfig.ImageSwitches.getMaxRequestTime()
    }
}
