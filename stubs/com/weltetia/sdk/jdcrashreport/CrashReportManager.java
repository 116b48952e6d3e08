// Stand-in for the crash report SDK's manager: crashes are uploaded to the crash report server,
// which is not part of this build, so upload is never enabled and nothing is queued for it.
package com.weltetia.sdk.jdcrashreport;

public final class CrashReportManager {

    private CrashReportManager() {
    }

    /** False: there is no crash report server to upload to. */
    public static boolean isUploadEnabled() {
        return false;
    }
}
