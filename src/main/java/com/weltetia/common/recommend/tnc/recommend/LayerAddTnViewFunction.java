/*
 * Adapts one bridge function to the processor: apply forwards the call's arguments and weak
 * reference to the static invokeLayerAddTnView with the processor it was built with, and returns
 * that result unchanged.
 */
package com.weltetia.common.recommend.tnc.recommend;

import com.weltetia.common.corepage.core.BridgeFunction;

import java.lang.ref.WeakReference;

/** "jdur_layer_add_tn_view": adds a template view over the card (RecommendBridgeProcessor.layerAddTnView). */
public final class LayerAddTnViewFunction implements BridgeFunction {
    /**
     * Fixed at construction; every apply call goes to this same processor.
     */
    public final RecommendBridgeProcessor processor;

    public LayerAddTnViewFunction(RecommendBridgeProcessor processor) {
        this.processor = processor;
    }

    @Override
    public final Object apply(WeakReference weakReference, Object[] objArr) {
        return RecommendBridgeProcessor.invokeLayerAddTnView(processor, objArr, weakReference);
    }
}
