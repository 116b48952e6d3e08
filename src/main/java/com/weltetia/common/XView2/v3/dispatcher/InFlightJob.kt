/*
 * Holds the layer config, page context and optional callback of one in-flight dispatch, plus an
 * atomic cancel flag that InFlightRegistry.findAndCancel sets after removing the job.
 */
package com.weltetia.common.XView2.v3.dispatcher

import com.weltetia.common.XView2.event.IXViewCallBack
import com.weltetia.common.XView2.v3.context.PageContext
import com.weltetia.common.XView2.v3.model.LayerConfig
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 在途投放任务的元数据槽位：持有层配置、触发上下文与业务回调，
 * 并带一个取消标记。
 *
 * 字段全部只读；对外写入路径为 [InFlightRegistry.register]。
 */
internal class InFlightJob(
    /** 触发层配置 */
    val config: LayerConfig,
    /** 触发上下文 */
    val context: PageContext,
    /** 业务侧可选回调 */
    val bizCallback: IXViewCallBack?
) {

    /** 标记是否已被取消 */
    val cancelled: AtomicBoolean = AtomicBoolean(false)

    /**
     * Read from the context on every access rather than stored, so it always matches the context's
     * tag.
     */
    val ownerTag: String get() = context.ownerTag
}
