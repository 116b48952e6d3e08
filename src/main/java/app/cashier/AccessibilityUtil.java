/*
 * Reports whether a spoken-feedback screen reader is running with touch exploration on by asking
 * the system accessibility manager; every failure path yields false.
 */
package app.cashier;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import java.util.List;

public final class AccessibilityUtil {
    public static boolean isScreenReaderActive(Context context) {
        try {
            AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            // All three must hold: accessibility is enabled, at least one enabled service gives
            // spoken feedback, and touch exploration is on. A null manager or any thrown exception
            // falls through to false.
            if (accessibilityManager != null && accessibilityManager.isEnabled()) {
                List<AccessibilityServiceInfo> serviceList = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN);
                if (serviceList != null && !serviceList.isEmpty()) {
                    return accessibilityManager.isTouchExplorationEnabled();
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}
