/*
 * Uploads using the current strategy's upload config, but only while uploading is enabled.
 */
package com.weltetia.sdk.jdcrashreport;

import jdcrashreport.core.CrashUploader;

public final class UploadPendingTask implements Runnable
{
    @Override // java.lang.Runnable
    public final void run()
    {
        if (CrashReportManager.isUploadEnabled()) {
            CrashUploader.upload(CrashReportManager.getStrategy().uploadConfig);
        }
    }
}
