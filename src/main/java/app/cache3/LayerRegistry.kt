/*
 * Indexes layer configs for page matching. register sorts each config into a class-name,
 * activity-id or H5-host bucket, and matchLayers reads those buckets plus the common, fallback and
 * activity lists to build a result ordered by priority. The buckets are concurrent maps of
 * copy-on-write lists, so registration can run while lookups iterate.
 */
package app.cache3

import android.net.Uri
import com.weltetia.common.XView2.v3.model.LayerConfig
import com.weltetia.common.XView2.v3.model.MatchKind
import com.weltetia.common.XView2.v3.model.PageIdentity
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * XView2 图层配置的注册表。
 *
 * 各层根据其 [MatchKind] 和 [com.weltetia.common.XView2.v3.model.LayerConfig.pageKey]
 * 分类为索引桶，按页面查找时再合并通用层与兜底层。
 */
object LayerRegistry {

    @Volatile
    @JvmField
    var allLayers: List<LayerConfig> = emptyList()

    @JvmField
    val classNameLayers = ConcurrentHashMap<String, MutableList<LayerConfig>>()

    @JvmField
    val activityIdLayers = ConcurrentHashMap<String, MutableList<LayerConfig>>()

    /**
     * Keyed by the host of the config's pageKey, not the full URL, so every page on one host
     * shares a bucket and LayerConfig.matches narrows it down.
     */
    @JvmField
    val h5UrlLayers = ConcurrentHashMap<String, MutableList<LayerConfig>>()

    @JvmField
    val layersById = ConcurrentHashMap<String, LayerConfig>()

    @JvmField
    var commonLayers: List<LayerConfig> = emptyList()

    @JvmField
    var fallbackLayers: List<LayerConfig> = emptyList()

    @JvmField
    var activityLayers: List<LayerConfig> = emptyList()

    /**
     * Returns the URI host, or null when the string has no host (such as a bare path) or parsing
     * throws.
     */
    @JvmStatic
    fun extractHost(url: String): String? {
        return try {
            val host = Uri.parse(url).host
            if (host != null && host.isNotEmpty()) host else null
        } catch (t: Throwable) {
            null
        }
    }

    /**
     * 查找与页面匹配的图层配置，按优先级从高到低排序。
     *
     * 匹配逻辑：
     * 1. 以 [PageIdentity.deepestClass] 查找 [MatchKind.CLASS_NAME] 桶，保留 [LayerConfig.matches] 命中的层。
     * 2. 如果 activityId 非空，以其查找 [MatchKind.ACTIVITY_ID] 桶，保留命中的层。
     * 3. 如果 [PageIdentity.h5Url] 非空，以其 host 查找 [MatchKind.H5_URL] 桶，保留命中的层。
     * 4. 追加通用层和兜底层；activityId 非空时再追加 Activity 层。
     */
    @JvmStatic
    fun matchLayers(identity: PageIdentity): List<LayerConfig> {
        // The insertion-ordered set drops a config reached through more than one source, judged by
        // LayerConfig equality.
        val result = LinkedHashSet<LayerConfig>()

        classNameLayers[identity.deepestClass]?.let { bucket ->
            for (layer in bucket) {
                if (layer.matches(identity)) {
                    result.add(layer)
                }
            }
        }

        val activityIdKey = identity.activityId
        if (!activityIdKey.isNullOrEmpty()) {
            activityIdLayers[activityIdKey]?.let { bucket ->
                for (layer in bucket) {
                    if (layer.matches(identity)) {
                        result.add(layer)
                    }
                }
            }
        }

        val h5Url = identity.h5Url
        if (!h5Url.isNullOrEmpty()) {
            val host = extractHost(h5Url)
            if (host != null) {
                h5UrlLayers[host]?.let { bucket ->
                    for (layer in bucket) {
                        if (layer.matches(identity)) {
                            result.add(layer)
                        }
                    }
                }
            }
        }

        // The common and fallback lists are added without the matches check.
        result.addAll(commonLayers)
        result.addAll(fallbackLayers)
        if (!identity.activityId.isNullOrEmpty()) {
            result.addAll(activityLayers)
        }

        // Sorts by descending priority. The sort is stable, so priorities 1, 5, 5 come out as 5,
        // 5, 1, with the two 5s kept in insertion order.
        return result.sortedWith { l1, l2 -> l2.priority.compareTo(l1.priority) }
    }

    /**
     * An H5_URL config whose pageKey has no host is dropped without notice, and layersById is not
     * filled here.
     */
    @JvmStatic
    fun register(config: LayerConfig) {
        when (config.matchKind) {
            MatchKind.CLASS_NAME -> {
                getOrCreate(classNameLayers, config.pageKey).add(config)
            }
            MatchKind.ACTIVITY_ID -> {
                getOrCreate(activityIdLayers, config.pageKey).add(config)
            }
            MatchKind.H5_URL -> {
                val host = extractHost(config.pageKey) ?: return
                getOrCreate(h5UrlLayers, host).add(config)
            }
        }
    }

    /**
     * If two threads create a list for the same key at once, putIfAbsent keeps the first one and
     * the other thread adopts it, so no config lands in a list missing from the map.
     */
    private fun getOrCreate(map: ConcurrentHashMap<String, MutableList<LayerConfig>>, key: String): MutableList<LayerConfig> {
        var list = map[key]
        if (list == null) {
            val newList = CopyOnWriteArrayList<LayerConfig>()
            list = map.putIfAbsent(key, newList) ?: newList
        }
        return list
    }
}
