package com.weltetia.common.feedContainer;

import android.app.Activity;

import com.weltetia.common.corepage.core.BridgeFunction;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import app.feed.FeedCardInfo;

/**
 * "mtaExpoJson" of a feed card: the JSON text in args[0] is merged into the JSON of the card shown
 * (its values kept as they are), so the card's exposure report carries them. Returns null.
 */
public final class MtaExpoHandler implements BridgeFunction {
    public final CardBridgeProcessor processor;
    public final int kind;

    public MtaExpoHandler(CardBridgeProcessor processor, int kind) {
        this.processor = processor;
        this.kind = kind;
    }

    @Override
    public Object apply(WeakReference<Activity> activity, Object... args) {
        CardBridgeProcessor.BridgeContext context = processor.bridgeContext;
        FeedCardInfo info = context == null ? null : context.cardInfo;
        if (info == null || info.cardJson == null || args == null || args.length == 0 || !(args[0] instanceof String)) {
            return null;
        }
        try {
            JSONObject mta = new JSONObject((String) args[0]);
            for (Iterator<String> it = mta.keys(); it.hasNext(); ) {
                String key = it.next();
                info.cardJson.put(key, mta.opt(key));
            }
        } catch (Exception ignored) {
            // text that is not JSON is ignored
        }
        return null;
    }
}
