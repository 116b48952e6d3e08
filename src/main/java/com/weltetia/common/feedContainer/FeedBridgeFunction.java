/*
 * Dispatches a bridge call by the type fixed at construction. Type 0 treats the processor as a
 * FeedBridgeProcessor and merges a JSON argument into the secondaryJson of the card held in that
 * processor's state. Any other type hands the weak reference and arguments to
 * RecommendBridgeProcessor.indexCardWithObj and returns its result.
 */
package com.weltetia.common.feedContainer;

import app.feed.FeedCardInfo;
import com.jd.taronative.api.interfaces.IBridgeProcessor;
import com.weltetia.common.corepage.core.BridgeFunction;
import com.weltetia.common.recommend.RecommendClientMonitoring;
import com.weltetia.common.recommend.RecommendUtils;
import com.weltetia.common.recommend.tnc.recommend.RecommendBridgeProcessor;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public final class FeedBridgeFunction implements BridgeFunction {

    /**
     * Must agree with the runtime class of processor, since apply casts processor by this value
     * alone.
     */
    public final int type;

    public final IBridgeProcessor processor;

    public FeedBridgeFunction(IBridgeProcessor processor, int type) {
        this.type = type;
        this.processor = processor;
    }

    @Override
    public final Object apply(WeakReference obj, Object[] args) {

        // The type-0 branch always returns null and reports its exceptions instead of throwing
        // them.
        switch (type) {
            case 0:
                FeedBridgeProcessor feedProcessor = (FeedBridgeProcessor) processor;
                if (args != null) {
                    try {
                        if (args.length == 0) return null;

                        // With no state or no card secondaryJson there is nothing to merge into,
                        // so the call ends early.
                        FeedBridgeProcessor.BridgeContext state = feedProcessor.state;
                        if (state == null) return null;

                        FeedCardInfo item = state.item;
                        if (item == null || item.secondaryJson == null) return null;

                        JSONObject jsonObject = null;

                        try {
                            if (args.length > 0) {
                                Object arg = args[0];
                                // A JSONObject is used as is and a String is parsed. Any other
                                // argument type, or a string that fails to parse, leaves
                                // jsonObject null, and it is still passed to the merge.
                                if (arg instanceof JSONObject) {
                                    jsonObject = (JSONObject) arg;
                                } else if (arg instanceof String) {
                                    String data = (String) args[0];
                                    jsonObject = new JSONObject(data);
                                }
                            }
                        } catch (Exception e) {
                            RecommendClientMonitoring.catchExceptionReport(e);
                        }

                        RecommendUtils.addKeyObjValueToJson(state.item.secondaryJson, jsonObject);
                    } catch (Exception e) {
                        RecommendClientMonitoring.catchExceptionReport(e);
                    }
                }
                return null;
            default:
                // This cast is outside any try, so a mismatched processor makes apply throw
                // ClassCastException.
                RecommendBridgeProcessor recommendProcessor = (RecommendBridgeProcessor) processor;
                return recommendProcessor.indexCardWithObj(obj, args);
        }
    }
}
