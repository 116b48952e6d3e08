package com.weltetia.app.mall.utils;

import com.weltetia.app.mall.init.AppStartUpEventDispatcher;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The home page's bundles by load priority, filled from BundlePriorityDefaults or remote config.
 */
public final class BundleLoadUtil {

    public static final CopyOnWriteArrayList<String> topBundles = new CopyOnWriteArrayList<>();
    public static final CopyOnWriteArrayList<String> middleBundles = new CopyOnWriteArrayList<>();
    public static final CopyOnWriteArrayList<String> lowBundles = new CopyOnWriteArrayList<>();

    /**
     * The startup listener that loads the bundles stage by stage; null, as the bundles of this build
     * are part of the app and need no loading.
     */
    public static final AppStartUpEventDispatcher.IEventListener loadListener = null;
}
