package com.weltetia.app.mall.utils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.weltetia.jdsdk.JdSdk;

import java.io.Closeable;
import java.io.File;

/**
 * Small helpers for the plugin layer: toasts from any thread, the plugin files directory,
 * quiet closing.
 */
public class AuraHelper {

    /** Shows a short toast on the main thread; empty text shows nothing. */
    public static void showToast(final String text) {
        final Application app = JdSdk.getInstance().getApplication();
        if (app == null || TextUtils.isEmpty(text)) {
            return;
        }
        Runnable show = () -> Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    /** The plugin files directory under the app's files dir, created if missing. */
    public static File getFilesDirectory() {
        File dir = new File(JdSdk.getInstance().getApplication().getFilesDir(), "aura");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
            // nothing to do
        }
    }
}
