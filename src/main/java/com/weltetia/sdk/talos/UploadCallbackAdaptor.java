/*
 * Forwards each upload lifecycle event to the given Logger under the tag "LogX". Begin, progress,
 * server response and success are logged at debug level, while a failed upload or a missing log
 * file is logged at error level. It keeps no state besides that logger.
 */
package com.weltetia.sdk.talos;

import com.weltetia.lib.lightlog.Logger;

import java.io.File;

public class UploadCallbackAdaptor implements UploadCallback {

    private final Logger logger;

    public UploadCallbackAdaptor(Logger logger) {
        this.logger = logger;
    }

    @Override
    public void onBeginUpload(String logName, File file) {
        logger.d("LogX", "onBeginUpload: " + logName + ",file: " + file);
    }

    @Override
    public void onUploadProgressUpdate(String logName,File logFile, long totalBytes, long numWrittenBytes) {
        // Skipping a zero total avoids dividing by zero in the percentage below.
        if(totalBytes != 0) {
            // Multiplying before dividing keeps whole-number precision: 512 of 2048 bytes gives
            // 51200 / 2048 = 25%.
            logger.d("LogX", "onUploadProgressUpdate: " + logName + ", progress: " + numWrittenBytes + "/" + totalBytes + " = " + (numWrittenBytes * 100 / totalBytes) +"%");
        }
    }

    @Override
    public void onUploadFailed(String logName,File logFile, String errorMsg, Throwable throwable) {
        // The throwable goes to the logger as its own argument, not into the message text.
        logger.e("LogX", "onUploadFailed: " + logName + ", file: " + logFile + ",errorMsg: " + errorMsg, throwable);
    }

    @Override
    public void onLogFileNotFound(String logName) {
        logger.e("LogX", "onLogFileNotFound: " + logName);
    }

    @Override
    public void onUploadResponse(String logName,int code, String remoteAddress) {
        logger.d("LogX", "onUploadResponse: "+logName +",code = "+code+", url: " + remoteAddress);
    }

    @Override
    public void onUploadSuccess(String logName,File logFile) {
        logger.d("LogX", "onUploadSuccess: " + logName+",file: "+logFile);
    }
}
