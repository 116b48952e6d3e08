package com.weltetia.common.unification.navigationbar;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners told when the bottom navigation's skin changes; cleared with the main frame.
 */
public final class NavigationSkinChangeManager {

    private static final NavigationSkinChangeManager INSTANCE = new NavigationSkinChangeManager();

    private final CopyOnWriteArrayList<Runnable> listeners = new CopyOnWriteArrayList<>();

    public static NavigationSkinChangeManager getInstance() {
        return INSTANCE;
    }

    public void clearNavigationSkinChangeListeners() {
        listeners.clear();
    }
}
