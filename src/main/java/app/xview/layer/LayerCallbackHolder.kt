/*
 * Bundles a layer's configuration entity with its optional business callback and the callback used
 * to request closing.
 */
package app.xview.layer

import com.weltetia.common.XView2.entity.XViewConfigEntity
import com.weltetia.common.XView2.event.IXViewCallBack

class LayerCallbackHolder(
    val layer: XViewConfigEntity.LayersEntity, // 配置项
    val callback: IXViewCallBack?, // 业务回调
    val onCloseRequest: ErrorCodeCallback // 关闭请求回调
)
