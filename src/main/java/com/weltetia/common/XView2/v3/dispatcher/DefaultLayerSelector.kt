package com.weltetia.common.XView2.v3.dispatcher

import com.weltetia.common.XView2.v3.model.LayerConfig

/**
 * Default flag implementations based on the v2 rule fields:
 *   - rule.popScene.onEnterTargetImmediately == "1" → immediate
 *   - rule.popScene.onEnterTarget             == "1" → on-ready
 */
internal object DefaultLayerSelector : LayerSelector {

    /**
     * Only the exact string "1" counts; a missing rule or popScene gives false.
     */
    override fun isImmediate(cfg: LayerConfig): Boolean =
        "1" == cfg.layer.rule?.popScene?.onEnterTargetImmediately

    override fun isOnReady(cfg: LayerConfig): Boolean =
        "1" == cfg.layer.rule?.popScene?.onEnterTarget
}
