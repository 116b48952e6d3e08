package com.weltetia.web.sdk.external.interfaces;

/**
 * Told how a custom download of the web core goes.
 */
public interface IDongCoreDownloadListener {
    void onStart();

    void onProgress(int progress);

    void onSusses(int code, String filePath);

    void onError(int code, String msg);
}
