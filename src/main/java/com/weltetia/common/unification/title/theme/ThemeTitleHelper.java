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

    /**
     * The local file of the theme's title background for the image key, "" when no theme is kept: theme data
     * comes from the title-skin server, whose client (ThemeTitleDataController) is a stand-in that fetches none.
     */
    public static String getTitleBgUrl(String imageKey, boolean isDarkMode) {
        return "";
    }

    /** The title's color style under the theme for the key, "" when no theme is kept (see getTitleBgUrl). */
    public static String getThemeTitleColorStyle(String imageKey, boolean isDarkMode) {
        return "";
    }
}
