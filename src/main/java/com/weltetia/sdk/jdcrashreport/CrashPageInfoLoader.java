/*
 * Reads a saved crash page JSON file from the app's files/crash folder into
 * CrashReportManager.crashPageInfo, but only when the check on the first condition returns true.
 * Only the main process deletes the file after reading it.
 */
package com.weltetia.sdk.jdcrashreport;

import app.cashier.CashierLogger;
import app.crash.CrashFileStore;

import java.io.File;

public final class CrashPageInfoLoader implements Runnable
{
    @Override // java.lang.Runnable
    public final void run()
    {
        String pageInfo = "";
        if (androidx.core.graphics.k.d("CrashSDK", "crashPageInfo", "enable", "1")) {
            try {
                File file = new File(CrashReportManager.getContext().getFilesDir() + "/crash", "crashPageInfo.json");
                String content = CrashFileStore.readFile(file);
                if (CrashReportManager.getProcessInfo() != null && CrashReportManager.getProcessInfo().isMainProcess()) {
                    file.delete();
                }
                pageInfo = content;
            } catch (Exception e) {
                CashierLogger.logThrowable(e);
            }
        }
        // This is assigned even when the check failed or the read threw, so the field is set to an
        // empty string in those cases.
        CrashReportManager.crashPageInfo = pageInfo;
    }
}
