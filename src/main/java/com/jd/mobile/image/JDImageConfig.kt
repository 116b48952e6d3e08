/*
 * Reads image-library switches and sizes from the mobile config, grouped into nested objects for
 * SDK limits, loader choice, independent disk-cache areas, priority areas and feature switches,
 * with static entry points at the end for Java callers. Most getters read the config on every
 * call, so a changed value applies on the next call. The two timeouts and the PriorityPool flag
 * sit in lazy properties and stay fixed after their first successful read. Boolean switches count
 * as on only when the value is exactly "1", the default they pass, except the two mPaaSABTest
 * checks, which invert that.
 */
package com.jd.mobile.image

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig
import com.weltetia.app.util.image.JDDisplayImageOptions
import org.json.JSONException

/**
 * 图片配置管理
 * 统一管理JDImage相关的所有配置
 */
object JDImageConfig {
    
    /**
     * SDK配置
     */
    object SDK {
        /**
         * Lazy in the default synchronized mode, so the config is read on first access. If toLong
         * throws, the property stays uninitialized and the next access reads the config again.
         */
        private val connectTimeoutValue: Long by lazy { loadConnectTimeout() }
        private val readTimeoutValue: Long by lazy { loadReadTimeout() }

        /**
         * 获取连接超时时间（首次读取后缓存）
         */
        fun getConnectTimeout(): Long = connectTimeoutValue
        
        /**
         * 获取读取超时时间（首次读取后缓存）
         */
        fun getReadTimeout(): Long = readTimeoutValue

        /**
         * Passes "15" as the default and parses the result with toLong, so "30" gives 30L and
         * "abc" throws NumberFormatException to the caller of getConnectTimeout.
         */
        private fun loadConnectTimeout(): Long {
            val value = JDMobileConfig.getInstance().getConfig("JDImage", "SDKConfig", "connectTimeout", "15")
            return value.toLong()
        }

        /**
         * Works like loadConnectTimeout, with key readTimeout and default "20".
         */
        private fun loadReadTimeout(): Long {
            val value = JDMobileConfig.getInstance().getConfig("JDImage", "SDKConfig", "readTimeout", "20")
            return value.toLong()
        }
        
        /**
         * 获取大内存模式最大大小
         */
        @JvmStatic
        fun getLargeMemoryMaxSize(): Int? {
            // No default is passed. A missing value is absorbed by the safe call, and a
            // non-integer string such as "2.5" gives null through toIntOrNull.
            val value = JDMobileConfig.getInstance().getConfig("JDImage", "largeMemory", "largeMemoryMaxSize")
            return value?.toIntOrNull()
        }
        
        /**
         * 获取主缓存大小（字节）
         */
        @JvmStatic
        fun getMainCacheSize(): Long? {
            // The config value is in megabytes and is returned in bytes: "64" becomes 64 * 1024 *
            // 1024 = 67108864. A missing or non-numeric value gives null.
            return JDMobileConfig.getInstance().getConfig("JDImage", "SDKConfig", "MainCacheSize")
                ?.toLongOrNull()
                ?.let { it * 1024 * 1024 }
        }
        
        /**
         * 获取内存缓存大小
         */
        @JvmStatic
        fun getMemoryCacheSize(): Int? {
            // Returns the raw integer with no unit conversion, unlike the main and small cache
            // sizes.
            return JDMobileConfig.getInstance().getConfig("JDImage", "SDKConfig", "MemoryCacheSize")
                ?.toIntOrNull()
        }
        
        /**
         * 获取小文件缓存大小（字节）
         */
        @JvmStatic
        fun getSmallCacheSize(): Long? {
            // Converts megabytes to bytes like getMainCacheSize, so "8" gives 8388608.
            return JDMobileConfig.getInstance().getConfig("JDImage", "SDKConfig", "SmallCacheSize")
                ?.toLongOrNull()
                ?.let { it * 1024 * 1024 }
        }
    }
    
    /**
     * 图片处理配置
     */
    object ImageProcessor {
        
        /**
         * 判断是否使用真实Api适配（JDImageLoader）
         * @param options 图片选项，用于判断是否有预留时间或 DiskCache 区域
         */
        @JvmStatic
        fun isNewLoaderEligible(options: JDDisplayImageOptions): Boolean {
            // Short-circuit OR: when the JDImageLoader switch is on, neither the placeholder check
            // nor the area-list JSON parse runs. Example: switch "0", placeholderDelayTime 300 and
            // enablePlaceholderDelay "1" give true through the second term.
            return isJDImageLoaderEnabled() || hasPlaceholderDelay(options) || IndependentDiskCache.isInDiskCacheArea(options)
        }
        
        /**
         * 判断是否满足基础加载条件（JDImageLoader 或 DiskCache 区域）
         */
        @JvmStatic
        fun isBasicLoaderEligible(options: JDDisplayImageOptions): Boolean {
            // Applies the same test as isNewLoaderEligible but drops the placeholder-delay term.
            return isJDImageLoaderEnabled() || IndependentDiskCache.isInDiskCacheArea(options)
        }
        
        /**
         * 判断是否有预留时间
         */
        @JvmStatic
        fun hasPlaceholderDelay(options: JDDisplayImageOptions): Boolean {
            // Tests the delay first, so a delay of zero or below returns false without reading the
            // config.
            return options.placeholderDelayTime > 0 && isPlaceholderDelayEnabled()
        }
        
        /**
         * 判断是否使用JDImageLoader
         */
        @JvmStatic
        fun isJDImageLoaderEnabled(): Boolean {
            // Any value other than the exact string "1", including "true" or " 1", turns this
            // switch off.
            val value = JDMobileConfig.getInstance().getConfig("JDImage", "ApiAdapter", "JDImageLoader", "1")
            return "1" == value
        }

        /**
         * 判断是否使用JDImageUtils
         */
        @JvmStatic
        fun isJDImageUtilsEnabled(): Boolean {
            val value = JDMobileConfig.getInstance().getConfig("JDImage", "ApiAdapter", "JDImageUtils", "1")
            return "1" == value
        }
        
        /**
         * 判断是否启用 placeholderDelayTime 机制
         */
        @JvmStatic
        fun isPlaceholderDelayEnabled(): Boolean {
            // Gates hasPlaceholderDelay. With "0" here, options that carry a positive delay are
            // not eligible through that term.
            val value = JDMobileConfig.getInstance().getConfig("JDImage", "NewFeatureSwitch", "enablePlaceholderDelay", "1")
            return "1" == value
        }
    }
    
    /**
     * 独立 DiskCache 区域配置
     *
     * Config key: "IndependentDiskCache"，值为 JSON 数组。
     * 未配置时不生效。
     */
    object IndependentDiskCache {

        /**
         * 判断图片选项的区域 ID 是否在独立 DiskCache 区域内
         */
        fun isInDiskCacheArea(options: JDDisplayImageOptions): Boolean {
            var result = false
            // A JSONException here can come only from parsing the config list in
            // getIndependentAreaIds.
            try {
                // Options without an area ID are never in an independent area.
                val areaId = options.areaId ?: return false
                val areaIds = getIndependentAreaIds()
                if (areaIds != null) {
                    // Uses an exact, case-sensitive match: with config ["home","cart"], areaId
                    // "cart" gives true and "Cart" gives false.
                    result = areaIds.contains(areaId)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (e: Error) {
                e.printStackTrace()
            }
            return result
        }

        /**
         * 获取独立 DiskCache 区域 ID 列表
         */
        fun getIndependentAreaIds(): List<String>? {
            val json = JDMobileConfig.getInstance().getConfig("JDImage", "AreaIdConfig", "IndependentDiskCache")
            // A missing config value and an empty one both mean no independent areas, which
            // isInDiskCacheArea turns into false.
            if (json.isNullOrEmpty()) {
                return null
            }
            val arr = org.json.JSONArray(json)
            // JSONArray.getString coerces non-string elements, so [101, "cart"] yields "101" and
            // "cart".
            return (0 until arr.length()).map { arr.getString(it) }
        }
    }
    
    /**
     * PriorityPool 配置
     */
    object PriorityPool {

        /**
         * Cached for the life of the process after the first successful read, so later config
         * changes do not affect isEnabled.
         */
        private val enabled: Boolean by lazy { loadEnabled() }
        
        /**
         * 判断是否启用 PriorityPool（首次读取后缓存）
         */
        fun isEnabled(): Boolean = enabled

        private fun loadEnabled(): Boolean {
            val value = JDMobileConfig.getInstance().getConfig("JDImage", "PriorityConfig", "enable", "1")
            return "1" == value
        }
        
        /**
         * 获取优先级区域 ID 列表
         */
        private fun getAreaIds(): List<String>? {
            // Parses the same way as getIndependentAreaIds, but under key AreaId of
            // PriorityConfig. A malformed string makes the JSONArray constructor throw
            // JSONException.
            val json = JDMobileConfig.getInstance().getConfig("JDImage", "PriorityConfig", "AreaId")
            if (json.isNullOrEmpty()) {
                return null
            }
            val arr = org.json.JSONArray(json)
            return (0 until arr.length()).map { arr.getString(it) }
        }
        
        /**
         * 判断是否在优先级区域内
         */
        @Throws(JSONException::class)
        fun isPriorityArea(areaId: String?): Boolean {
            // Null or empty area IDs return false without reading the config.
            var result = false
            if (areaId != null) {
                try {
                    if (areaId.isNotEmpty()) {
                        val areaIds = getAreaIds()
                        if (areaIds != null) {
                            result = areaIds.contains(areaId)
                        }
                    }
                } catch (e: Error) {
                    e.printStackTrace()
                }
            }
            return result
        }
    }
    
    /**
     * 图片功能开关配置
     */
    object ImageSwitches {
        
        /**
         * 获取兜底域名
         */
        @JvmStatic
        fun getBackupDomain(): String {
            // Returns the config value as is, with no default argument.
            return JDMobileConfig.getInstance().getConfig("JDImage", "CDNDomains", "imageBackupDomain")
        }
        
        /**
         * 判断是否使用新的 Android DNS 流程
         */
        @JvmStatic
        fun isDnsNewFlowEnabled(): Boolean {
            // Read independently of isHttpDnsMasterEnabled, although both keys live under
            // DNSConfig.
            val value = JDMobileConfig.getInstance().getConfig("JDImage", "DNSConfig", "DNSNewFlow", "1")
            return "1" == value
        }
        
        /**
         * 判断是否上报尺寸不匹配
         */
        @JvmStatic
        fun isSizeMismatchReportEnabled(): Boolean {
            val value = JDMobileConfig.getInstance().getConfig("JDImage", "ApiAdapter", "sizeMismatchReport", "1")
            return "1" == value
        }
        
        /**
         * 判断是否启用 HttpDNS 服务
         */
        @JvmStatic
        fun isHttpDnsMasterEnabled(): Boolean {
            val value = JDMobileConfig.getInstance().getConfig("JDImage", "DNSConfig", "HttpDNSMaster", "1")
            return "1" == value
        }
        
        /**
         * 判断是否取消请求
         */
        @JvmStatic
        fun isCancelEnabled(): Boolean {
            val value = JDMobileConfig.getInstance().getConfig("JDImage", "performError", "cancelEnable", "1")
            return "1" == value
        }
        
        /**
         * 获取最大请求时间（毫秒）
         */
        @JvmStatic
        fun getMaxRequestTime(): Long {
            // The value is in milliseconds and falls back to 5000 when missing or not a whole
            // number: "3000" gives 3000 and "3s" gives 5000.
            return JDMobileConfig.getInstance().getConfig("JDImage", "performError", "maxRequestTime")
                ?.toLongOrNull()
                ?: 5000
        }
        
        /**
         * 判断是否上报 PerformError 错误
         */
        @JvmStatic
        fun isPerformErrorReportEnabled(): Boolean {
            val value = JDMobileConfig.getInstance().getConfig("JDImage", "performError", "report", "1")
            return "1" == value
        }
        
        /**
         * 判断是否上报所有 Perform 日志
         */
        @JvmStatic
        fun isOriginAllEnabled(): Boolean {
            val value = JDMobileConfig.getInstance().getConfig("JDImage", "perform", "originAll", "1")
            return "1" == value
        }
        
        /**
         * 获取 Perform 上报的 Header 列表
         */
        @JvmStatic
        fun getPerformOriginList(): String {
            // Returned as the raw config string, with no parsing.
            return JDMobileConfig.getInstance().getConfig("JDImage", "perform", "performOriginList")
        }
        
        /**
         * 判断是否上报 Perform 日志
         */
        @JvmStatic
        fun isPerformReportEnabled(): Boolean {
            val value = JDMobileConfig.getInstance().getConfig("JDImage", "perform", "report", "1")
            return "1" == value
        }
        
        /**
         * 判断是否启用大内存模式
         */
        @JvmStatic
        fun isLargeMemoryEnabled(): Boolean {
            val value = JDMobileConfig.getInstance()
                .getConfig("JDImage", "largeMemory", "largeMemoryEnable", "1")
            return "1" == value
        }
        
        /**
         * 判断是否启用 traceInfo
         */
        @JvmStatic
        fun isTraceInfoEnabled(): Boolean {
            val value = JDMobileConfig.getInstance().getConfig("JDImage", "RequestExtra", "traceInfo", "1")
            return "1" == value
        }
        
        /**
         * 判断是否启用同源缓存
         */
        @JvmStatic
        fun isSameOriginCacheEnabled(): Boolean {
            val value = JDMobileConfig.getInstance().getConfig("JDImage", "ApiAdapter", "SameOriginCache", "1")
            return "1" == value
        }
        
        /**
         * 判断是否启用同源缓存上报
         */
        @JvmStatic
        fun isSameOriginCacheReportEnabled(): Boolean {
            val value = JDMobileConfig.getInstance().getConfig("JDImage", "ApiAdapter", "SameOriginCacheReport", "1")
            return "1" == value
        }
        
        /**
         * 判断是否启用 HTTPS
         */
        @JvmStatic
        fun isHttpsEnabled(): Boolean {
            // Read from the JDHttpToolKit namespace rather than JDImage.
            val value = JDMobileConfig.getInstance().getConfig("JDHttpToolKit", "image", "ishttps", "1")
            return "1" == value
        }

        /**
         * 判断 JDOrderTaroAndroidiOS 实验是否关闭
         */
        @JvmStatic
        fun isTaroOrderDisabled(): Boolean {
            val value = JDMobileConfig.getInstance().getConfig("mPaaSABTest", "JDOrderTaroAndroidiOS", "value", "1")
            // Inverted: returns true whenever the experiment value is anything but "1", so the
            // default "1" yields false.
            return !("1" == value)
        }

        /**
         * 判断是否使用默认 Bitmap 配置（disableBitmapConfigDefault 未开启时）
         */
        @JvmStatic
        fun isBitmapConfigDefaultEnabled(): Boolean {
            val value = JDMobileConfig.getInstance().getConfig("mPaaSABTest", "ImageDecodeImage", "disableBitmapConfigDefault", "1")
            // Also inverted: returns true only when disableBitmapConfigDefault is not "1".
            return !("1" == value)
        }

        /**
         * 判断是否启用额外选项
         */
        @JvmStatic
        fun isExtraOptionEnabled(): Boolean {
            val value = JDMobileConfig.getInstance().getConfig("JDImage", "NewFeatureSwitch", "enableExtraOption", "1")
            return "1" == value
        }
    }
    
    // ===== 常用开关的静态入口 =====

    /**
     * 同 [ImageProcessor.isNewLoaderEligible]
     */
    @JvmStatic
    fun isNewLoaderEligible(options: JDDisplayImageOptions): Boolean = ImageProcessor.isNewLoaderEligible(options)

    /**
     * 同 [ImageProcessor.isBasicLoaderEligible]
     */
    @JvmStatic
    fun isBasicLoaderEligible(options: JDDisplayImageOptions): Boolean = ImageProcessor.isBasicLoaderEligible(options)
    
    /**
     * 同 [ImageSwitches.getBackupDomain]
     */
    @JvmStatic
    fun getBackupDomain(): String = ImageSwitches.getBackupDomain()
    
    /**
     * 同 [ImageSwitches.isDnsNewFlowEnabled]
     */
    @JvmStatic
    fun isDnsNewFlowEnabled(): Boolean = ImageSwitches.isDnsNewFlowEnabled()
    
    /**
     * 同 [ImageSwitches.isSizeMismatchReportEnabled]
     */
    @JvmStatic
    fun isSizeMismatchReport(): Boolean = ImageSwitches.isSizeMismatchReportEnabled()
    
    /**
     * 同 [ImageSwitches.isHttpDnsMasterEnabled]
     */
    @JvmStatic
    fun isHttpDnsMaster(): Boolean = ImageSwitches.isHttpDnsMasterEnabled()
    
    /**
     * 同 [ImageSwitches.isHttpsEnabled]
     */
    @JvmStatic
    fun isShouldHttps(): Boolean = ImageSwitches.isHttpsEnabled()

    /**
     * 同 [ImageSwitches.isTaroOrderDisabled]
     */
    @JvmStatic
    fun isTaroOrderDisabled(): Boolean = ImageSwitches.isTaroOrderDisabled()
}
