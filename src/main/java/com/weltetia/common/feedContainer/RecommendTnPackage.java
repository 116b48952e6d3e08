package com.weltetia.common.feedContainer;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The latest render data (with its TN template data, "tnt") of each feed package, by package key;
 * a newer update replaces the older one.
 */
public final class RecommendTnPackage {
    static final ConcurrentHashMap<String, String> TNT_BY_PACKAGE = new ConcurrentHashMap<>();

    private RecommendTnPackage() {
    }

    public static void updateTnt(String packageKey, String renderJson) {
        if (packageKey == null || renderJson == null) {
            return;
        }
        TNT_BY_PACKAGE.put(packageKey, renderJson);
    }
}
