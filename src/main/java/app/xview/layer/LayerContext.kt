/*
 * Holds one layer's activity, its config, the time-over action and a replaceable countdown task
 * reference.
 */
package app.xview.layer

import android.app.Activity
import com.weltetia.common.XView2.entity.XViewConfigEntity
import timer.CountDownTask

/**
 * 对应管理一个图层的上下文
 */
class LayerContext(
    val context: Activity, // 对应的activity
    val layersEntity: XViewConfigEntity.LayersEntity,
    val onTimeOver: () -> Unit
) {
    var callback: CountDownTask? = null
}
