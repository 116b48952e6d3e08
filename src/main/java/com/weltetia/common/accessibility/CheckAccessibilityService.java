package com.weltetia.common.accessibility;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

/** Whether the user runs an accessibility service (such as a screen reader). */
public final class CheckAccessibilityService {
    private CheckAccessibilityService() {
    }

    /** True when accessibility is on and at least one service is enabled. */
    public static boolean isEnableAccessibilityService(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (manager == null || !manager.isEnabled()) {
            return false;
        }
        return !manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK).isEmpty();
    }
}
