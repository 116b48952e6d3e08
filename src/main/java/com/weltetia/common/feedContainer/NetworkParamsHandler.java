package com.weltetia.common.feedContainer;

import android.app.Activity;

import com.jd.taronative.api.interfaces.IBridgeProcessor;
import com.weltetia.common.corepage.core.BridgeFunction;
import com.weltetia.common.recommend.RecommendRequestUtil;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * "jdur_networkCommonParams" of a feed card: answers the callback in args[1] with the basic request
 * params (see RecommendRequestUtil); args[0] is not read. Returns null.
 */
public final class NetworkParamsHandler implements BridgeFunction {
    public final CardBridgeProcessor processor;
    public final int kind;

    public NetworkParamsHandler(CardBridgeProcessor processor, int kind) {
        this.processor = processor;
        this.kind = kind;
    }

    @Override
    public Object apply(WeakReference<Activity> activity, Object... args) {
        if (args != null && args.length > 1 && args[1] instanceof IBridgeProcessor.IBridgeCallback) {
            JSONObject paramObj = new JSONObject();
            RecommendRequestUtil.addBasicRequestParam(paramObj);
            ((IBridgeProcessor.IBridgeCallback) args[1]).call(paramObj);
        }
        return null;
    }
}
