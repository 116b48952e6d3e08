// Stand-in for the log capture and upload SDK (LogX): loggers go to android.util.Log through the
// light logger; there is no upload server, so uploads report that no log was sent.
package com.weltetia.sdk.talos;

import android.content.Context;

import com.weltetia.lib.lightlog.Logger;

import java.io.File;
import java.io.InputStream;

public final class LogX {

    private static volatile boolean crashHandlerInstalled;

    public static Logger createLogger(boolean enableLog, String tag) {
        return new Logger(enableLog, tag);
    }

    /** Nothing is cached ahead: the loggers write straight through. */
    public static void preloadStrategy(Context context) {
    }

    /** Wraps the current handler so an uncaught exception is logged before it is passed on. */
    public static synchronized void initCrashHandler() {
        if (crashHandlerInstalled) {
            return;
        }
        crashHandlerInstalled = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                android.util.Log.e("LogX", "uncaught in " + t.getName(), e);
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }

    /** Returns the id of the uploaded log: empty, as nothing is uploaded. */
    public static String uploadLogManually(InputStream source, UploadCallback callback) {
        if (callback != null) {
            callback.onUploadFailed("manual", null, "no log upload service", null);
        }
        return "";
    }

    public static boolean uploadLogManually(String logName, String date, UploadCallback callback) {
        if (callback != null) {
            callback.onLogFileNotFound(logName + "-" + date);
        }
        return false;
    }

    private LogX() {
    }
}
