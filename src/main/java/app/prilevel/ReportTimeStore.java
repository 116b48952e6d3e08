/*
 * Lazily opens the private disk_monitor_report_time preferences once under a class lock; after the
 * first call the cached instance is returned, whatever Application is passed.
 */
package app.prilevel;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * 上报时间存储
 */
public final class ReportTimeStore {

    public static SharedPreferences prefs;

    public static synchronized SharedPreferences getReportTimePrefs(Application app) {
        if (prefs == null) {
            prefs = app.getApplicationContext().getSharedPreferences(
                    "disk_monitor_report_time", android.content.Context.MODE_PRIVATE);
        }
        return prefs;
    }
}
