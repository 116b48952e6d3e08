/*
 * Flattens a config entity into one LayerConfig for each usable layer. Each target is parsed once
 * by LayerConfigParser into a page descriptor, and every layer under that target inherits the
 * descriptor's match kind, page key and scope while keeping its own id and priority.
 */
package app.cache3

import android.text.TextUtils
import com.weltetia.common.XView2.entity.XViewConfigEntity
import com.weltetia.common.XView2.v3.model.LayerConfig

/**
 * 将 [XViewConfigEntity] 中各 [com.weltetia.common.XView2.entity.XViewConfigEntity.TargetsEntity]
 * 下的图层转换为 [LayerConfig] 列表。
 */
object LayerConfigFactory {

    @JvmStatic
    fun buildLayerConfigs(xViewConfig: XViewConfigEntity?): List<LayerConfig> {
        val result = mutableListOf<LayerConfig>()
        // A null config or a null target list yields an empty, mutable list rather than null.
        val targets = xViewConfig?.targets ?: return result
        for (targetsEntity in targets) {
            if (targetsEntity == null) continue
            // Targets whose type and name the parser rejects are skipped together with all of
            // their layers.
            val descriptor = LayerConfigParser.parse(targetsEntity.targetType, targetsEntity.targetName) ?: continue
            val layers = targetsEntity.layers ?: continue
            for (layer in layers) {
                if (layer == null || TextUtils.isEmpty(layer.layerId)) continue
                result.add(
                    LayerConfig(
                        layerId = layer.layerId,
                        matchKind = descriptor.kind,
                        pageKey = descriptor.pageKey,
                        priority = layer.priority,
                        scope = descriptor.scope,
                        layer = layer,
                        targetsEntity = targetsEntity
                    )
                )
            }
        }
        return result
    }
}
