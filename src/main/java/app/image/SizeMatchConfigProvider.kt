package app.image

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig
import org.json.JSONArray

/**
 * Provides configuration for size-matching (尺寸自适应) functionality.
 *
 * Reads remote config from JDMobileConfig under namespace "JDImage", key "SizeMatch".
 * Config values are cached in memory after the first read.
 *
 * Usage:
 * ```kotlin
 * SizeMatchConfigProvider.getSizeMatchConfig()  // read config
 * ```
 */
object SizeMatchConfigProvider {

    private const val NAMESPACE = "JDImage"
    private const val KEY = "SizeMatch"

    private const val KEY_IGNORE_URL_LIST = "ignoreUrlList"
    private const val KEY_WIDTH_LIST = "referWidthList"
    private const val KEY_HEIGHT_LIST = "referHeightList"

    /**
     * Parsed size-match config (immutable).
     */
    data class SizeMatchConfig(
        /** URLs that should never be resized */
        val ignoreUrls: Set<String>,
        /** Referrers whose JFS images are resized by width only (x0, "auto" height) */
        val allowedWidthReferrers: Set<String>,
        /** Referrers whose JFS images are resized by height only (0x, "auto" width) */
        val allowedHeightReferrers: Set<String>
    )

    /**
     * Filled on first read and never refreshed, so remote changes apply only in a new process.
     * Without a lock, concurrent first calls may each load, and the last write wins.
     */
    @Volatile
    private var cachedConfig: SizeMatchConfig? = null

    /**
     * Null input, malformed JSON or any parsing exception yields an empty set, discarding the
     * whole list. Duplicate entries collapse into one.
     */
    private fun parseStringSet(jsonString: String?): Set<String> {
        return try {
            if (jsonString == null) return emptySet()
            val array = JSONArray(jsonString)
            val result = mutableListOf<String>()
            for (i in 0 until array.length()) {
                result.add(array.getString(i))
            }
            result.toSet()
        } catch (e: Throwable) {
            emptySet()
        }
    }

    /**
     * The three lists are read independently; one failing to parse leaves the others intact.
     */
    private fun loadConfig(): SizeMatchConfig {
        val ignoreUrls = parseStringSet(
            JDMobileConfig.getInstance().getConfig(NAMESPACE, KEY, KEY_IGNORE_URL_LIST)
        )
        val allowedWidthReferrers = parseStringSet(
            JDMobileConfig.getInstance().getConfig(NAMESPACE, KEY, KEY_WIDTH_LIST)
        )
        val allowedHeightReferrers = parseStringSet(
            JDMobileConfig.getInstance().getConfig(NAMESPACE, KEY, KEY_HEIGHT_LIST)
        )

        return SizeMatchConfig(
            ignoreUrls = ignoreUrls,
            allowedWidthReferrers = allowedWidthReferrers,
            allowedHeightReferrers = allowedHeightReferrers
        )
    }

    /**
     * Get the current size-match config (loaded from remote, cached).
     */
    fun getSizeMatchConfig(): SizeMatchConfig {
        var config = cachedConfig
        if (config == null) {
            config = loadConfig()
            cachedConfig = config
        }
        return config
    }

    /**
     * Whether the server-side size-adaptive switch is enabled.
     */
    fun isSizeAdaptiveEnabled(): Boolean {
        return androidx.core.content.d.c(NAMESPACE, KEY, "sizeAdaptive", "1")
    }

    /**
     * Whether size-adaptive abnormal-image reporting is enabled.
     */
    fun isAbnormalReportEnabled(): Boolean {
        return androidx.core.content.d.c(NAMESPACE, KEY, "abnormalReport", "1")
    }
}
