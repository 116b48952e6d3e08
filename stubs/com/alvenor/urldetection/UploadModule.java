// Stand-in for the URL safety check's report server: this build has no such server, so the
// batches of checked URLs and of errors are written to the log and dropped.
package com.alvenor.urldetection;

import android.util.Log;

import org.json.JSONObject;

public final class UploadModule {
    private static final String TAG = "UploadModule";
    private static final UploadModule INSTANCE = new UploadModule();

    private UploadModule() {
    }

    public static UploadModule getInstance() {
        return INSTANCE;
    }

    public void uploadUrl(JSONObject data) {
        Log.d(TAG, "url batch not sent (no report server): " + data);
    }

    public void uploadError(JSONObject data) {
        Log.d(TAG, "error batch not sent (no report server): " + data);
    }
}
