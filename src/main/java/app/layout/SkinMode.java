/*
 * Keeps a process-wide light/dark flag and derives the skin color, hex string and URL from it:
 * light gives white, dark gives black. The flag is false, meaning dark, at class load and again
 * after resetLightMode.
 */
package app.layout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SkinMode {
    /**
     * -1 is 0xFFFFFFFF, opaque white in ARGB, matching #FFFFFF below; -16777216 is 0xFF000000,
     * opaque black, matching #000000.
     */
    public static final int LIGHT_MAIN_COLOR = -1;
    public static final int Dark_MAIN_COLOR = -16777216;
    private static boolean lightMode;

    public static final boolean getLightMode() {
        return lightMode;
    }

    public static final void setLightMode(boolean lightMode) {
        SkinMode.lightMode = lightMode;
    }

    public static final int getSkinColor() {
        int color;
        if (lightMode) {
            color = LIGHT_MAIN_COLOR;
        } else {
            color = Dark_MAIN_COLOR;
        }

        return color;
    }

    public static final void resetLightMode() {
        lightMode = false;
    }

    @NotNull
    public static final String getSkinStringColor() {
        String color;
        if (lightMode) {
            color = "#FFFFFF";
        } else {
            color = "#000000";
        }

        return color;
    }

    @Nullable
    public static final String getSkinUrl(@Nullable String lightUrl, @Nullable String darkUrl) {
        String url;
        if (lightMode) {
            url = lightUrl;
        } else {
            url = darkUrl;
        }

        return url;
    }
}
