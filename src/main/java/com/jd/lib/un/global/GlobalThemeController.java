package com.jd.lib.un.global;

/**
 * The host's custom widget theme, if it set one. Without one every widget keeps its own colours.
 */
public final class GlobalThemeController {

    /** Colours of a custom theme. */
    public static final class ThemeConfig {
        private final int backgroundColor;
        private final int textColor;

        public ThemeConfig(int backgroundColor, int textColor) {
            this.backgroundColor = backgroundColor;
            this.textColor = textColor;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public int getTextColor() {
            return textColor;
        }
    }

    private static volatile ThemeConfig themeConfig;

    private GlobalThemeController() {
    }

    public static GlobalThemeController newInstance() {
        return new GlobalThemeController();
    }

    public static void setThemeConfig(ThemeConfig config) {
        themeConfig = config;
    }

    public boolean isCustomTheme() {
        return themeConfig != null;
    }

    /** Null unless {@link #isCustomTheme()}. */
    public ThemeConfig getThemeConfig() {
        return themeConfig;
    }
}
