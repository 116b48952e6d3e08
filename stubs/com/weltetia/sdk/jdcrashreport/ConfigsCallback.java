/*
 * Stand-in for the crash report SDK's config callbacks: the switches the app hands the SDK, asked before a crash
 * is reported.
 */
package com.weltetia.sdk.jdcrashreport;

import org.json.JSONObject;

public final class ConfigsCallback {
    private ConfigsCallback() {
    }

    /** Whether timeout exceptions are left out of the reports. */
    public interface TimeoutExceptionConfig {
        boolean isFilterTimeoutException();
    }

    /** The air bag: a crash whose type and line match a configured entry is caught instead of reported. */
    public interface JavaAirBagFilter {
        boolean enable();

        boolean isHookMatched(JSONObject crash);
    }
}
