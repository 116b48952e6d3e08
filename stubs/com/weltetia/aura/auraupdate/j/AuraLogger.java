// Stand-in for the plugin bundle-update SDK's logger: lines go to logcat under their tag.
package com.weltetia.aura.auraupdate.j;

import android.util.Log;

public final class AuraLogger {
    private AuraLogger() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
