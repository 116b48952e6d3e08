/*
 * Supplies the callback that LogX needs for a manual log upload. Every handler, from upload start
 * through progress, success, response and missing file to failure, has an empty body, so upload
 * outcomes are not observed or logged here.
 */
package app.dong;

import com.weltetia.sdk.talos.UploadCallback;

import java.io.File;

public class LogUploadCallback implements UploadCallback {

    @Override
    public void onBeginUpload(String tag, File zipFileToUpload) {
    }

    @Override
    public void onUploadProgressUpdate(String tag, File uploadFile, long totalSize, long uploadedSize) {
    }

    @Override
    public void onUploadSuccess(String tag, File uploadFile) {
    }

    @Override
    public void onUploadResponse(String tag, int responseCode, String response) {
    }

    @Override
    public void onLogFileNotFound(String tag) {
    }

    @Override
    public void onUploadFailed(String tag, File zipFileToUpload, String failedMessage, Throwable tr) {
    }
}
