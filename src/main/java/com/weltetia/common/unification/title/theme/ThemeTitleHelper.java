package com.weltetia.common.unification.title.theme;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The title theme of the app's pages: the listeners of theme changes, each under the page code it follows.
 */
public final class ThemeTitleHelper {
    private static final ConcurrentHashMap<IThemeChangeListener, String> LISTENERS = new ConcurrentHashMap<>();

    private ThemeTitleHelper() {
    }

    /** Registers the listener for the page of that code; a listener registered again moves to the new code. */
    public static void setThemeTitleChangeListener(String pageCode, IThemeChangeListener listener) {
        if (listener != null) {
            LISTENERS.put(listener, pageCode == null ? "" : pageCode);
        }
    }

    public static void removeThemeTitleChangeListener(IThemeChangeListener listener) {
        if (listener != null) {
            LISTENERS.remove(listener);
        }
    }
}
