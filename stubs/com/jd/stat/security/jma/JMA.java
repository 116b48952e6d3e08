// Stand-in for the security SDK's public facade (JMA): it keeps the host's hooks, the mobile config
// and the loaded end-AI rule set, and writes reports and events to the log instead of uploading them.
// No soft fingerprint is computed in this build, so getSoftFingerprint answers "".
package com.jd.stat.security.jma;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;

public final class JMA {

    private static final String TAG = "JMA";

    private static volatile JSONObject endAIRule;
    private static volatile String previousEndAIVersion = "";
    private static volatile boolean canTrigger;
    private static volatile Map<String, Map<String, Map<String, String>>> mobileConfig = Collections.emptyMap();

    private static volatile Object reportImpl;
    private static volatile Object routerImpl;
    private static volatile Object riskHandleImpl;
    private static volatile Object bitChecker;
    private static volatile Object arm64OnlyChecker;
    private static volatile Object darkModeGetter;

    private JMA() {
    }

    public static String getSoftFingerprint(Context context) {
        return "";
    }

    /** The referrer the activity was started from, or "" when unknown. */
    public static String getReferrers(Activity activity) {
        if (activity == null) {
            return "";
        }
        Uri referrer = activity.getReferrer();
        return referrer != null ? referrer.toString() : "";
    }

    /** End-AI rules are open once a rule set has been loaded. */
    public static boolean isEndAIOpen() {
        return endAIRule != null;
    }

    public static void refreshRule(JSONObject rule) {
        endAIRule = rule;
    }

    /** Version of the loaded rule set ("" when none is loaded). */
    public static String getEndAIVersion() {
        JSONObject rule = endAIRule;
        return rule != null ? rule.optString("version", "") : "";
    }

    /** Remembers the version of the rule set that was loaded before the next refresh. */
    public static void setEndAIVersion(String version) {
        previousEndAIVersion = version != null ? version : "";
    }

    public static void setCanTrigger(boolean trigger) {
        canTrigger = trigger;
    }

    public static void updateJDMobileConfig(Map<String, Map<String, Map<String, String>>> config) {
        mobileConfig = config != null ? config : Collections.<String, Map<String, Map<String, String>>>emptyMap();
    }

    public static void report(Context context, JSONObject data) {
        Log.i(TAG, "report " + data);
    }

    public static void report(Context context, JSONObject data, String extra, String eventId) {
        Log.i(TAG, "report " + eventId + " " + extra + " " + data);
    }

    public static void sendEvent(Map<?, ?> event) {
        if (canTrigger) {
            Log.i(TAG, "event " + event);
        }
    }

    public static void setJdReportImplementation(Object impl) {
        reportImpl = impl;
    }

    public static void setJdRouterImplementation(Object impl) {
        routerImpl = impl;
    }

    public static void setRallaViaHandleImpl(Object impl) {
        riskHandleImpl = impl;
    }

    public static void set64BitChecker(Object checker) {
        bitChecker = checker;
    }

    public static void setArm64OnlyChecker(Object checker) {
        arm64OnlyChecker = checker;
    }

    public static void setAppDarkModeGetter(Object getter) {
        darkModeGetter = getter;
    }
}
