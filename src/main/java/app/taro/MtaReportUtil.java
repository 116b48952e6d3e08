/*
 * Reporting helpers that fill positional argument slots on IMtaReporter with the values given and
 * null everywhere else. The event, custom-event, status and view-event helpers have empty bodies.
 */
package app.taro;

import android.view.View;

import com.jd.taronative.api.interfaces.IMtaReporter;

import org.json.JSONObject;

public final class MtaReportUtil {
    public static void reportClick(IMtaReporter reporter, String pageName, String clickName) {
        // An 8-argument call: pageName goes in slot 1 and clickName in slot 7; the remaining six
        // slots are null.
        reporter.click(pageName, null, null, null, null, null, clickName, null);
    }

    public static void reportEvent(IMtaReporter reporter, String eventName, JSONObject params) {
    }

    /**
     * Same slot layout as reportClick, with eName in slot 7.
     */
    public static void reportExposure(IMtaReporter reporter, String pageName, String eName) {
        reporter.exposure(pageName, null, null, null, null, null, eName, null);
    }

    public static void reportPv(IMtaReporter reporter, Object extra, String pageId, String cid) {
        // extra, pageId and cid fill the first three slots; the fourth is null.
        reporter.pv(extra, pageId, cid, null);
    }

    public static void reportSystem(IMtaReporter reporter, String pageName, String eventName) {
        // An 11-argument call: pageName goes in slot 1 and eventName in slot 6; the other nine
        // slots are null.
        reporter.system(pageName, null, null, null, null, eventName, null, null, null, null, null);
    }

    public static void reportCustomEvent(IMtaReporter reporter, JSONObject params) {
    }

    public static void reportStatus(IMtaReporter reporter, JSONObject params) {
    }

    public static void reportViewEvent(IMtaReporter reporter, View view, String pageId, JSONObject params) {
    }
}
