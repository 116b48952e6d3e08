/*
 * Answers bridge calls from script code by name. The variant that takes JSON params hands the call
 * to BridgeInvoker. The plain variant looks the name up in the functions map and applies the match
 * to the activity reference and the arguments. An unknown name, or a function that throws, yields
 * null, and a thrown exception is first reported through RecommendClientMonitoring.
 */
package com.weltetia.common.feedContainer;

import android.app.Activity;

import app.taro.BridgeInvoker;
import app.feed.FeedCardInfo;

import com.jd.taronative.api.interfaces.IBridgeProcessor;
import com.weltetia.common.corepage.core.BridgeFunction;
import com.weltetia.common.frame.IMyActivity;
import com.weltetia.common.recommend.RecommendClientMonitoring;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 处理 JS 调用原生 Bridge 请求
 */
public final class FeedBridgeProcessor implements IBridgeProcessor {

    /**
     * Must be set before any call, because execute reads it without a null check.
     */
    public HashMap<String, BridgeFunction> functions;
    public BridgeContext state;

    @Override
    public Object execute(WeakReference<Activity> activity, String bridgeName, String jsonParams, Object... params) {
        return BridgeInvoker.invokeBridge(this, activity, bridgeName, jsonParams, params);
    }

    @Override
    public Object execute(WeakReference<Activity> activity, String bridgeName, Object... params) {
        BridgeFunction bridgeFunction = functions.get(bridgeName);
        if (null != bridgeFunction) {
            try {
                return bridgeFunction.apply(activity, params);
            } catch (Exception e) {
                RecommendClientMonitoring.catchExceptionReport(e);
                e.toString();
            }
        }

        return null;
    }

    public static final class BridgeContext {
        public FeedCardInfo item;
        public IMyActivity activity;
    }

}
