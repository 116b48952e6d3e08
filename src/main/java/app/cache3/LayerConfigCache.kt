/*
 * Keeps one process-wide LRU map from layer lookup keys to LayerConfig objects, capped at 32
 * entries. Each map call is synchronized on its own, so a get followed by a put is not atomic.
 */
package app.cache3

import com.weltetia.common.XView2.v3.model.LayerConfig
import java.util.Collections
import java.util.LinkedHashMap

object LayerConfigCache {

    /**
     * As a data class, two keys are equal only when all eight fields match. The dimension fields
     * are Strings, so "0.5" and "0.50" make different keys.
     */
    data class CacheKey(
        val targetType: Int,
        val url: String,
        val layoutType: Int,
        val isLandscape: Boolean,
        val topRegionPercent: String,
        val firstUpDisDragClose: String,
        val closeOffsetY: String,
        val heightRateFromContainer: String
    )

    // LRU 缓存上限 32 条
    @JvmField
    val cache: MutableMap<CacheKey, LayerConfig> =
        Collections.synchronizedMap(object : LinkedHashMap<CacheKey, LayerConfig>(16, 0.75f, true) {
            /**
             * Runs after each put. On the 33rd entry it returns true, which drops the entry used
             * least recently, because the map is built in access order.
             */
            override fun removeEldestEntry(eldest: MutableMap.MutableEntry<CacheKey, LayerConfig?>?): Boolean {
                return size > 32
            }
        })
}
