package com.weltetia.dongbase.jni;

import android.util.Log;

/** Logcat output of the classes that native code calls back into, under one tag. */
public final class NativeLogHandler {
    public static final String TAG = "DongNative";

    private NativeLogHandler() {
    }

    public static void log(int priority, String message) {
        Log.println(priority, TAG, message == null ? "" : message);
    }
}
