/*
 * Singleton that passes each configuration given to notifyConfigurationChanged to every registered
 * listener, in the order they were added. The copy-on-write list lets listeners be added, or the
 * list cleared, while a notification loop runs on its snapshot. Nothing checks for duplicates, so
 * a listener added twice is called twice.
 */
package com.weltetia.common.utils;

import android.content.res.Configuration;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the main frame's configuration changes on to the listeners in its list.
 */
public final class ConfigurationChangedManager {

    public interface ConfigurationChangeListener {
        void onConfigurationChanged(Configuration newConfig);
    }

    private static final ConfigurationChangedManager INSTANCE = new ConfigurationChangedManager();

    private final CopyOnWriteArrayList<ConfigurationChangeListener> listeners = new CopyOnWriteArrayList<>();

    public static ConfigurationChangedManager getInstance() {
        return INSTANCE;
    }

    public void addConfigurationChangeListener(ConfigurationChangeListener listener) {
        listeners.add(listener);
    }

    public void notifyConfigurationChanged(Configuration newConfig) {
        for (ConfigurationChangeListener listener : listeners) {
            listener.onConfigurationChanged(newConfig);
        }
    }

    public void clearConfigurationChangeListeners() {
        listeners.clear();
    }
}
