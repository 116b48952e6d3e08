package com.jd.stat.security.jma;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.jd.stat.http.JMAHttpManager;
import com.jd.stat.security.IJDDortaNor;
import com.jd.stat.security.IJDRouter;
import com.jd.stat.security.SdkGlobalContext;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;

/**
 * Facade of the security SDK: keeps the host's hooks, the mobile config and the loaded end-AI rule
 * set, and hands reports to the SDK's report client (JMAHttpManager) once the user has agreed to
 * the privacy terms. Events are only logged (the SDK has no event upload here). No soft fingerprint
 * is computed in this build, so getSoftFingerprint answers "".
 */
public final class JMA {

    private static final String TAG = "JMA";

    private static volatile JSONObject endAIRule;
    private static volatile String previousEndAIVersion = "";
    private static volatile boolean canTrigger;
    private static volatile Map<String, Map<String, Map<String, String>>> mobileConfig = Collections.emptyMap();

    private static volatile Object reportImpl;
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
        report(context, data, "", "");
    }

    /**
     * Sends the data under the event id through the report client; nothing is sent before the
     * privacy consent.
     */
    public static void report(Context context, JSONObject data, String extra, String eventId) {
        if (data == null || !SdkGlobalContext.isPrivacyOpen()) {
            return;
        }
        JMAHttpManager.getInstance().bypassinfo(eventId, data, extra);
    }

    public static void sendEvent(Map<?, ?> event) {
        if (canTrigger) {
            Log.i(TAG, "event " + event);
        }
    }

    public static void setJdReportImplementation(Object impl) {
        reportImpl = impl;
    }

    public static void setJdRouterImplementation(IJDRouter impl) {
        SdkGlobalContext.setRouter(impl);
    }

    public static void setRallaViaHandleImpl(IJDDortaNor impl) {
        SdkGlobalContext.setRiskHandler(impl);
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
