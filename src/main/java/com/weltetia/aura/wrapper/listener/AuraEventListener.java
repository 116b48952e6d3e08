/*
 * Callback set for bundle framework events; the three onTrace overloads differ only in their
 * parameter lists, so callers choose one by argument types.
 */
package com.weltetia.aura.wrapper.listener;

/** Receives the bundle framework's events: bundles closed, bundle prepare states and traces. */
public interface AuraEventListener {
    void onCloseAura(String bundleName, int bundleVersion, String detail, String extra);

    /**
     * Unlike the other methods, this takes the bundle version as a string.
     */
    void onReportBundlePreparedStatus(String bundleName, String bundleVersion, String status);

    void onTrace(String bundleName, int bundleVersion, String eventName, String flag, String info, String from, Throwable throwable);

    void onTrace(String bundleName, int bundleVersion, String message, String extra, Throwable throwable);

    void onTrace(String eventId, String bundleName, int bundleVersion, String detail, String source);
}
