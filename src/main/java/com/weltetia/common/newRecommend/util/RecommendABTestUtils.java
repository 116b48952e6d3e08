package com.weltetia.common.newRecommend.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Recommend A/B-test switches. Only the registration MainProcessInit makes at start-up is here: the
 * callbacks to run once the Aura module set is initialised.
 */
public final class RecommendABTestUtils {
    private static final List<Object> initAuraCallbacks = new ArrayList<>();

    private RecommendABTestUtils() {
    }

    public static synchronized void registerInitAuraCallback(Object callback) {
        initAuraCallbacks.add(callback);
    }
}
