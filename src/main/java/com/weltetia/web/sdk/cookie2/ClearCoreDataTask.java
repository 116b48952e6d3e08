package com.weltetia.web.sdk.cookie2;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * After the core was given up for the system WebView: clears the SDK's stored core data (config,
 * cache, paths) and the extracted core.
 */
public final class ClearCoreDataTask implements Runnable {
    public final Context context;

    public ClearCoreDataTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        SharedPreferences prefs = PrefUtils.getPreferences(context);
        if (prefs != null) {
            prefs.edit().clear().apply();
        }
        File coreDir = CoreDirProvider.getCoreDir(context);
        if (coreDir != null) {
            FileUtil2.deleteRecursively(coreDir);
        }
    }
}
