package com.weltetia.common.recommend;

import java.util.HashMap;
import java.util.Map;

/**
 * An event passed between the recommend feed and its host: a type name and named parameters.
 */
public class RecommendEvent {
    private final String type;
    public final Map<String, Object> param = new HashMap<>();

    public RecommendEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
