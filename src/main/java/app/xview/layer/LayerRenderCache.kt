/*
 * Keeps a process-wide concurrent map from layer id to LayerLifecycle; removing an unknown id
 * leaves it unchanged.
 */
package app.xview.layer

import com.weltetia.common.XView2.v3.render.LayerLifecycle
import java.util.concurrent.ConcurrentHashMap

/**
 * 全局图层缓存池
 */
object LayerRenderCache {
    val layerCache = ConcurrentHashMap<String, LayerLifecycle>()

    /**
     * 移除指定图层的缓存
     */
    fun removeLayer(layerId: String) {
        layerCache.remove(layerId)
    }
}
