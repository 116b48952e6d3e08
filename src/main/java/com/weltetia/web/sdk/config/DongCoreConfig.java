package com.weltetia.web.sdk.config;

import com.weltetia.web.sdk.DongSdkManager;
import com.weltetia.web.sdk.external.interfaces.IDongCoreListener;

/**
 * Follows one setup of the web core (config, download, install, load): tells the listeners and
 * ends the setup in DongSdkManager.
 */
public class DongCoreConfig {
    /** Told when the core is installed. */
    public IDongCoreListener listener;
    /** Told of the download's progress and end. */
    public IDongCoreListener downloadListener;

    public void onConfigComplete() {
    }

    public void onConfigError(int code) {
    }

    /** The download ended with that status. */
    public void onStatus(int status) {
        if (downloadListener != null) {
            downloadListener.onDownloadFinished(status);
        }
    }

    public void onFailed() {
        finish();
    }

    /** The setup is over (the core is loaded or given up). */
    public void finish() {
        DongSdkManager.setDongSdkStatus(0);
    }
}
