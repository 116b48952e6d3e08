package com.jd.jdlite.lib.home.model.entity.tab;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of the recommend feed floor at the end of the home list; values put here travel with
 * the feed's requests (e.g. "newPersonFlag").
 */
public class RecommendFeedConfig {
    /** The floor style a new user gets. */
    public String newerFloorStyleId;
    public final Map<String, String> values = new HashMap<>();

    public void putValue(String key, String value) {
        values.put(key, value);
    }
}
