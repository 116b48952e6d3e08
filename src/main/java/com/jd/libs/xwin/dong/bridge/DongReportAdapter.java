package com.jd.libs.xwin.dong.bridge;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the web core's exception reports through the app's reporter, when one is set.
 */
public abstract class DongReportAdapter {

    /** The app's reporter; reports are dropped while it is null. */
    public static volatile DongReportAdapter adapter;

    public static void setAdapter(DongReportAdapter reportAdapter) {
        adapter = reportAdapter;
    }

    public static void reportError(Context context, Map<String, String> data) {
        DongReportAdapter current = adapter;
        if (current != null && data != null) {
            current.sendExceptionMta(context, new HashMap<>(data));
        }
    }

    public abstract void sendExceptionMta(Context context, HashMap<String, String> mta);

    public abstract String getName();
}
