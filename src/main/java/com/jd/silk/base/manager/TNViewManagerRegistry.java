package com.jd.silk.base.manager;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The view managers of the engine: by view code, and custom ones by custom code. A later
 * registration under the same key replaces the earlier one.
 */
public final class TNViewManagerRegistry {
    private static final TNViewManagerRegistry INSTANCE = new TNViewManagerRegistry();

    private final ConcurrentHashMap<Integer, TNViewManager> managers = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, TNCustomViewManager> customManagers = new ConcurrentHashMap<>();

    private TNViewManagerRegistry() {
    }

    public static TNViewManagerRegistry getInstance() {
        return INSTANCE;
    }

    public void put(TNViewManager manager) {
        managers.put(manager.getCode(), manager);
    }

    public TNViewManager get(int viewCode) {
        return managers.get(viewCode);
    }

    public void putCustom(TNCustomViewManager manager) {
        putCustom(manager.getCustomCode(), manager);
    }

    public void putCustom(String customCode, TNCustomViewManager manager) {
        if (customCode != null && manager != null) {
            customManagers.put(customCode, manager);
        }
    }

    public TNCustomViewManager getCustom(String customCode) {
        return customCode == null ? null : customManagers.get(customCode);
    }
}
