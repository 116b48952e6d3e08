package com.weltetia.common.feedContainer;

import android.app.Activity;

import com.jd.taronative.api.interfaces.IBridgeProcessor;
import com.weltetia.common.corepage.core.BridgeFunction;
import com.weltetia.common.frame.IMyActivity;
import com.weltetia.common.recommend.RecommendClientMonitoring;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import app.feed.FeedCardInfo;

/**
 * Bridge processor of one feed card: runs the handler registered under the called method, with the
 * card's context (its activity and the card it shows now). Unknown methods return null, as do handlers that fail (the failure is reported).
 */
public class CardBridgeProcessor implements IBridgeProcessor {
    public HashMap<String, BridgeFunction> handlers;
    public BridgeContext bridgeContext;

    @Override
    public Object execute(WeakReference<Activity> activity, String method, Object... args) {
        BridgeFunction handler = handlers == null ? null : handlers.get(method);
        try {
            return handler == null ? null : handler.apply(activity, args);
        } catch (Exception e) {
            RecommendClientMonitoring.catchExceptionReport(e);
            return null;
        }
    }

    /** What a card's bridge calls work on: the hosting activity and the card shown at the moment. */
    public static class BridgeContext {
        public IMyActivity activity;
        public FeedCardInfo cardInfo;
    }
}
