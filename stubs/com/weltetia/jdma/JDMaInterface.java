// Stand-in for the analytics SDK's public face (com.weltetia.jdma.JDMaInterface): nothing is uploaded and no server
// config (beta flow map, event blacklist, area codes) is fetched in this build. The open count is the number of
// processes of this app that asked for it, kept in the app's preferences.
package com.weltetia.jdma;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltetia.jdsdk.JdSdk;

public class JDMaInterface {
    private static int openCount = -1;

    /** How many times the app was opened (counted once per process). */
    public static synchronized int getOpen_count() {
        if (openCount < 0) {
            Context context = JdSdk.getInstance().getApplicationContext();
            if (context == null) {
                return 0;
            }
            SharedPreferences prefs = context.getSharedPreferences("jdma_open_count", Context.MODE_PRIVATE);
            openCount = prefs.getInt("count", 0) + 1;
            prefs.edit().putInt("count", openCount).apply();
        }
        return openCount;
    }

    /** "1" while the server marks this device for the beta flow map; no server answers here. */
    public static String getFlowMapBeta() {
        return "0";
    }

    /** Whether the server listed the event id as kept out of the flow map; no list is fetched here. */
    public static boolean isBlackFlowEventId(String eventId) {
        return false;
    }

    /** The area the server placed the device in; none without the server. */
    public static String getAreaCode() {
        return "";
    }

    public static String getNewAreaCode() {
        return "";
    }
}
