/*
 * Posts one caught exception to the crash reporter, named from the mode and message. For the
 * "safemode" mode it first folds the crash records saved in a version-specific cache file into
 * that exception's stack trace.
 */
package com.weltetia.app.mall.safemode;

import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.jdcrashreport.JdCrashReport;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SafeModeCrashReporter implements Runnable {
    public final String mode;
    public final String message;

    public SafeModeCrashReporter(String mode, String message) {
        this.mode = mode;
        this.message = message;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Throwable exception = new Throwable("SafeMode_" + this.mode + "   msg:" + this.message);
        // The match ignores case, and any other mode posts the bare message-only exception.
        if ("safemode".equalsIgnoreCase(this.mode)) {
            try {
                File file = new File(JdSdk.getInstance().getApplication().getCacheDir() + "/safe_mode_crashinfo_" + BaseInfo.getAppVersionCode() + ".dat");
                JSONArray jsonArray = SafeModeFileUtil.readJsonFile(file).optJSONArray("crashArray");
                if (jsonArray != null && jsonArray.length() > 0) {
                    // Newest records first, folded into a single stack trace element
                    StringBuilder stringBuilder = new StringBuilder();
                    // Walks from the last record back, so records [{t1,s1},{t2,s2}] give "t2
                    // s2\n\nt1   s1" once trim removes the leading blank lines.
                    for (int index = jsonArray.length() - 1; index >= 0; index--) {
                        JSONObject jsonObject = jsonArray.optJSONObject(index);
                        if (jsonObject != null) {
                            stringBuilder.append("\n");
                            stringBuilder.append("\n");
                            stringBuilder.append(jsonObject.optString("time", ""));
                            stringBuilder.append("   ");
                            stringBuilder.append(jsonObject.optString("stack", ""));
                        }
                    }
                    // A single element with an empty class name carries the whole joined text as
                    // its method name, and line -1 marks that there is no line number.
                    exception.setStackTrace(new StackTraceElement[]{new StackTraceElement("", stringBuilder.toString().trim(), null, -1)});
                }
            } catch (Throwable ignored) {
            }
        }
        // Posted in every case, including when the file is missing or could not be read or parsed.
        JdCrashReport.postCaughtException(exception, "SafeModeReporter");
    }
}
