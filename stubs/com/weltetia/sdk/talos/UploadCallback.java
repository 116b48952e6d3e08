// Stand-in for the log capture and upload SDK (LogX): the progress callback of a log upload.
package com.weltetia.sdk.talos;

import java.io.File;

public interface UploadCallback {
    void onBeginUpload(String logName, File file);

    void onUploadProgressUpdate(String logName, File logFile, long totalBytes, long numWrittenBytes);

    void onUploadFailed(String logName, File logFile, String errorMsg, Throwable throwable);

    void onLogFileNotFound(String logName);

    void onUploadResponse(String logName, int code, String remoteAddress);

    void onUploadSuccess(String logName, File logFile);
}
