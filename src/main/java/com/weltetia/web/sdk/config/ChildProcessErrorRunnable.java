package com.weltetia.web.sdk.config;

import android.content.Intent;

import com.weltetia.web.sdk.utils.XLog;

/** Keeps the crash data that a failed render process sent, as a crash log for the next report. */
public final class ChildProcessErrorRunnable implements Runnable {
    public final Intent intent;

    public ChildProcessErrorRunnable(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void run() {
        try {
            DongChildProcessMonitor.writeJavaCrashLog(intent.getStringExtra("extra_key_dong_child_process_crash_data"));
        } catch (Exception e) {
            XLog.e("DongChildProcessMonitor", "write crash log error: " + e);
        }
    }
}
