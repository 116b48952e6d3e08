package com.weltetia.wireless.libs.jdperformancesdk.strategy;

import org.json.JSONObject;

import performance.jd.jdreportperformance.entity.StategyEntity;

/**
 * The report strategy: per report type and business id, whether (ret "1") and how (rt "1" for real time)
 * a report is sent. It is loaded from the stored strategy document, keyed by type id, then business id.
 */
public final class StrategyManager {
    private static final StrategyManager INSTANCE = new StrategyManager();

    public volatile JSONObject strategy;

    private StrategyManager() {
    }

    public static StrategyManager getInstance() {
        return INSTANCE;
    }

    /** The strategy of that type and business, or null when the document has none. */
    public StategyEntity getStrategy(String typeId, String bizId) {
        JSONObject document = strategy;
        if (document == null || typeId == null || bizId == null) {
            return null;
        }
        JSONObject byType = document.optJSONObject(typeId);
        JSONObject entry = byType == null ? null : byType.optJSONObject(bizId);
        if (entry == null) {
            return null;
        }
        StategyEntity entity = new StategyEntity();
        entity.ret = entry.optString("ret", null);
        entity.rt = entry.optString("rt", null);
        entity.param = entry.optString("param", null);
        entity.label = entry.optString("label", null);
        return entity;
    }
}
