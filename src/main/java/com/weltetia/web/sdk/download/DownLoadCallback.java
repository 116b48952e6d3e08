package com.weltetia.web.sdk.download;

import android.app.DownloadManager;

import com.weltetia.web.sdk.external.interfaces.IDongCoreDownloadListener;

/**
 * Hands the app downloader's events to the downloader's handler as the system DownloadManager
 * states (pending, running, successful with the file, failed).
 */
public final class DownLoadCallback implements IDongCoreDownloadListener {
    public final CoreDownLoader downLoader;

    public DownLoadCallback(CoreDownLoader downLoader) {
        this.downLoader = downLoader;
    }

    @Override
    public void onStart() {
        downLoader.sendMessage(0, DownloadManager.STATUS_PENDING, "");
    }

    @Override
    public void onProgress(int progress) {
        downLoader.sendMessage(progress, DownloadManager.STATUS_RUNNING, "");
    }

    @Override
    public void onSusses(int code, String filePath) {
        downLoader.sendMessage(100, DownloadManager.STATUS_SUCCESSFUL, filePath);
    }

    @Override
    public void onError(int code, String msg) {
        downLoader.sendMessage(code, DownloadManager.STATUS_FAILED, "");
    }
}
