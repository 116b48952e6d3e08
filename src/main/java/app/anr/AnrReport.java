/*
 * Carries one ANR record: process name, pid, time, a stack summary and the main-thread trace.
 * getTraceHash derives a digest from the trace and caches it, and toString joins pid, process
 * name, time and trace into one string.
 */
package app.anr;

import android.text.TextUtils;

import app.crash.CoreDirProvider;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

public final class AnrReport {
    public String stackSummary;
    public String mainTrace;
    public String traceHash;

    public final int pid;
    public final String processName;
    public final String anrTime;

    public boolean enabled = true;

    public AnrReport(String processName, int pid, String anrTime, String stackSummary, String mainTrace) {
        this.pid = pid;
        this.processName = processName;
        this.anrTime = anrTime;
        this.stackSummary = stackSummary;
        this.mainTrace = mainTrace;
    }

    /**
     * A non-empty cached hash is returned at once, while an empty one is recomputed on every call,
     * so an earlier encoding failure is retried.
     */
    public final String getTraceHash() {
        if(!TextUtils.isEmpty(traceHash)) {
            return traceHash;
        }

        if(TextUtils.isEmpty(mainTrace)) {
            return "";
        }

        // Removing every digit run makes traces that differ only in numbers hash alike: "at
        // A.b(A.java:42)" becomes "at A.b(A.java:)".
        String hash_content = mainTrace.trim().replaceAll("[0-9]+","");
        try {
            traceHash = CoreDirProvider.hash(hash_content.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            traceHash = "";
        }

        return traceHash;
    }

    @Override
    public final String toString() {
        return String.format(Locale.getDefault(),
                "pid: %d (%s), anr time: %s, main trace: \n%s",
                pid, processName, anrTime, mainTrace);
    }
}
