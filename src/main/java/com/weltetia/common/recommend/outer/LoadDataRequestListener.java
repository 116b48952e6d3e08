/*
 * Bridges the feed's request result to a host's load listener, echoing back the parameters the
 * host passed to the load rather than the loaded tabs.
 */
package com.weltetia.common.recommend.outer;

import com.weltetia.common.newRecommend.OnRequestResultListener;
import com.weltetia.common.recommend.entity.RecommendHomeTabs;

import org.json.JSONObject;

/** Tells a host's load listener how the load with params ended. */
public class LoadDataRequestListener implements OnRequestResultListener {
    private final JSONObject params;
    private final IContactOuter.OnRequestListenerOuter listener;

    /**
     * params is kept as given and handed back unchanged on either outcome; a null listener makes
     * both results no-ops.
     */
    public LoadDataRequestListener(JSONObject params, IContactOuter.OnRequestListenerOuter listener) {
        this.params = params;
        this.listener = listener;
    }

    /**
     * The loaded homeTabs are not passed on; the host only learns that the load with its params
     * succeeded.
     */
    @Override
    public void onSuccess(RecommendHomeTabs homeTabs) {
        if (listener != null) {
            listener.onSuccess(params);
        }
    }

    @Override
    public void onFailed() {
        if (listener != null) {
            listener.onFailed(params);
        }
    }
}
