/*
 * Adapts the feed's CommonListener results to a host RecommendEventListenerOuter, passing each
 * event's type and its param map.
 */
package com.weltetia.common.recommend.outer;

import com.weltetia.common.recommend.CommonListener;
import com.weltetia.common.recommend.RecommendEvent;

/** Hands the feed's events to a host's event listener. */
public class CommonEventListener implements CommonListener {
    private final IContactOuter.RecommendEventListenerOuter listener;

    public CommonEventListener(IContactOuter.RecommendEventListenerOuter listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(RecommendEvent event) {
        // Events are dropped when no host listener was given or the event is null.
        if (listener != null && event != null) {
            listener.onEvent(event.getType(), event.param);
        }
    }
}
