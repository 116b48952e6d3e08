package com.weltetia.common.tnhelper.helper;

import com.jd.taronative.api.TNContainerConfig;
import com.weltetia.common.tnhelper.event.EventBusHandler;

import java.util.concurrent.ConcurrentHashMap;

/**
 * What the TN cards of one page share: one event bus and one data cache, offered to each card
 * through the common bridge (TNCommBridge) under {@link #MODULE_NAME}.
 */
public class TNContainerHelper {
    public static final String MODULE_NAME = "TNCommBridge";

    public final EventBusHandler eventBus = new EventBusHandler();
    public final ConcurrentHashMap<String, Object> cacheData = new ConcurrentHashMap<>();

    public void registerTNCommonBridge(TNContainerConfig.Builder builder) {
        if (builder != null) {
            builder.bridgeProcessor(MODULE_NAME, new TNCommBridge(eventBus, cacheData));
        }
    }
}
