package com.weltetia.web.sdk.external.interfaces;

/**
 * Told about the download and install of the Dong web core.
 */
public interface IDongCoreListener {

    /**
     * @param errorCode 0 when the core is installed and used, otherwise why it is not
     */
    void onInstallFinish(int errorCode);

    void onDownloadProgress(int progress);

    void onDownloadFinished(int errorCode);
}
