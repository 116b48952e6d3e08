// Stand-in for the engine's feature flags. The native engine that would override them is not rebuilt,
// so every flag keeps its default; accessibility follows what the host reports through
// setAccessibility.
package com.zenvevik.core.react.internal.featureflags;

import java.util.Collections;
import java.util.Set;

public final class ReactNativeFeatureFlags {
    private static volatile boolean accessibility;

    private ReactNativeFeatureFlags() {
    }

    public static boolean isAccessibility() {
        return accessibility;
    }

    public static void setAccessibility(boolean enabled) {
        accessibility = enabled;
    }

    public static boolean enableBackgroundStyleApplicator() {
        return false;
    }

    public static boolean getEnableMeasureLine() {
        return false;
    }

    public static boolean getScrollOnDetachedStopEnable() {
        return false;
    }

    /** Whether the safe area is computed from display cutouts. */
    public static boolean getFixSafeArea() {
        return false;
    }

    /** Cutouts lower than this share of the screen height are not treated as a notch. */
    public static float getNotchArea() {
        return 0.1f;
    }

    /** Delay (ms) before the keyboard height is read after a layout change; negative reads at once. */
    public static long getKeyboardUtilsDelay() {
        return -1L;
    }

    public static boolean getKeyboardUtilsCompat() {
        return false;
    }

    public static boolean getLogsAppendEnable() {
        return false;
    }

    public static int getLogsAppendMaxCount() {
        return 50;
    }

    public static int getLogsAppendMinLevel() {
        return 5;
    }

    public static Set<String> getLogsAppendWhiteList() {
        return Collections.emptySet();
    }
}
