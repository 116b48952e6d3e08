/*
 * Adapts one bridge function to the processor: apply passes its arguments and weak reference to
 * the static invokeTabSelected with the held processor and returns that result.
 */
package com.weltetia.common.recommend.tnc.recommend;

import com.weltetia.common.corepage.core.BridgeFunction;

import java.lang.ref.WeakReference;

/** "jdur_tab_select": selects a tab of the feed (RecommendBridgeProcessor.tabSelected). */
public final class TabSelectedFunction implements BridgeFunction {
    /**
     * Set once in the constructor and used for every call.
     */
    public final RecommendBridgeProcessor processor;

    public TabSelectedFunction(RecommendBridgeProcessor processor) {
        this.processor = processor;
    }

    @Override
    public final Object apply(WeakReference weakReference, Object[] objArr) {
        return RecommendBridgeProcessor.invokeTabSelected(processor, objArr, weakReference);
    }
}
