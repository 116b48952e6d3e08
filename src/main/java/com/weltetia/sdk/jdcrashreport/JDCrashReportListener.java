package com.weltetia.sdk.jdcrashreport;

import com.weltetia.sdk.jdcrashreport.common.CrashInfo;

/**
 * Told when the crash SDK starts reporting a crash and how the report ended.
 */
public interface JDCrashReportListener {

    void onStart(CrashInfo crashInfo);

    void onEnd(int code, String message, CrashInfo crashInfo);

    void onError(int code, String message, CrashInfo crashInfo);
}
