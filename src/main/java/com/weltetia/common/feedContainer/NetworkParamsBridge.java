package com.weltetia.common.feedContainer;

import com.weltetia.common.corepage.core.BridgeFunction;
import com.weltetia.common.recommend.tnc.recommend.RecommendBridgeProcessor;

import java.lang.ref.WeakReference;

/**
 * Routes a bridge call of a recommend card by type: type 1 answers the card video's on-screen
 * rect, any other type the common network params. value must be a RecommendBridgeProcessor.
 */
public final class NetworkParamsBridge implements BridgeFunction {
    public final int type;
    public final Object value;

    public NetworkParamsBridge(Object value, int type) {
        this.type = type;
        this.value = value;
    }

    @Override
    public final Object apply(WeakReference activity, Object[] args) {
        switch (this.type) {
            case 1:
                return ((RecommendBridgeProcessor) this.value).videoClientRect(activity, args);
            default:
                return ((RecommendBridgeProcessor) this.value).networkCommonParams(activity, args);
        }
    }
}
