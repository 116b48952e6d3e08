package com.weltetia.common.unification.title.theme;

import android.content.Context;

import com.weltetia.jdsdk.JdSdk;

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

    /** Whether a theme is kept for the page's title, that is whether it has a title background. */
    public static boolean isThemeTitleEffected(String pageCode) {
        return !getTitleBgUrl(pageCode, false).isEmpty() || !getTitleBgUrl(pageCode, true).isEmpty();
    }

    /**
     * The drawable of the title icon named iconId, 0 when the app has none: with no theme kept (see getTitleBgUrl) the
     * page's icons are the app's own drawables of that name, in dark mode its "_dark" drawable where the app has one.
     */
    public static int getTitleDrawableResourceId(String iconId, String pageCode, boolean isDarkMode) {
        Context context = JdSdk.getInstance().getApplicationContext();
        if (context == null || iconId == null || iconId.isEmpty()) {
            return 0;
        }
        int darkId = isDarkMode ? context.getResources().getIdentifier(iconId + "_dark", "drawable", context.getPackageName()) : 0;
        return darkId != 0 ? darkId : context.getResources().getIdentifier(iconId, "drawable", context.getPackageName());
    }

    /** The title's color style under the theme for the key, "" when no theme is kept (see getTitleBgUrl). */
    public static String getThemeTitleColorStyle(String imageKey, boolean isDarkMode) {
        return "";
    }
}
