/*
 * Keeps one process-wide registry that maps a style id to a model class and to a view class, in
 * two concurrent maps. The static putModel and putView fill it, and it is read through get(). A
 * write with a null id or class is ignored, and a read with a null id gives null. A later put with
 * the same id replaces the earlier class.
 */
package com.jd.lib.babel.ifloor;

import java.util.concurrent.ConcurrentHashMap;

/** Style id to the model class and view class of open floors, filled as floors name them. */
public class BabelFloorProvider {
    private static final BabelFloorProvider INSTANCE = new BabelFloorProvider();
    /**
     * ConcurrentHashMap rejects null keys and values, which the null checks keep out.
     */
    private final ConcurrentHashMap<String, Class> models = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Class> views = new ConcurrentHashMap<>();

    public static BabelFloorProvider get() {
        return INSTANCE;
    }

    public static void putModel(String styleId, Class modelClass) {
        if (styleId != null && modelClass != null) {
            INSTANCE.models.put(styleId, modelClass);
        }
    }

    public static void putView(String styleId, Class viewClass) {
        if (styleId != null && viewClass != null) {
            INSTANCE.views.put(styleId, viewClass);
        }
    }

    public Class getModelClass(String styleId) {
        return styleId == null ? null : models.get(styleId);
    }

    public Class getViewClass(String styleId) {
        return styleId == null ? null : views.get(styleId);
    }
}
