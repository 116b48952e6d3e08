// Stand-in for the exception-code (excode) reporting SDK: its collection server is not part of this
// build, so each report is written to the log only.
package com.weltetia.common.excode;

import android.util.Log;

public final class ExcodeUtils {
    private static final String TAG = "ExcodeUtils";

    public static void addExData(String data, String key) {
        Log.i(TAG, "excode " + key + ": " + data);
    }
}
