package com.weltetia.common.XView2.v3.dispatcher

import com.weltetia.common.XView2.v3.model.LayerConfig

/**
 * 层曝光判定策略：判定层是否立即展示、是否为 onReady 展示
 */
internal interface LayerSelector {

    /**
     * 判定 [cfg] 是否立即展示
     *
     * @param cfg 层配置
     * @return true = 立即展示
     */
    fun isImmediate(cfg: LayerConfig): Boolean

    /**
     * 判定 [cfg] 是否为 onReady 展示的层
     *
     * @param cfg 层配置
     * @return true = onReady 展示
     */
    fun isOnReady(cfg: LayerConfig): Boolean
}
