package com.jd.lib.productdetail.core.utils;

import de.greenrobot.event.EventBus;

/** The product page's shared pieces; for now its event bus. */
public class PDManager {

    private static final EventBus EVENT_BUS = new EventBus();

    private PDManager() {
    }

    /** The event bus the product page and its layers talk on. */
    public static EventBus getEventBus() {
        return EVENT_BUS;
    }
}
