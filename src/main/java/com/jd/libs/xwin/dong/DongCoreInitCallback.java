package com.jd.libs.xwin.dong;

/**
 * Told how the downloadable web core's download, install and init went.
 */
public interface DongCoreInitCallback {

    void onInitResult(boolean isSuccess, int version);

    void onDownloadProgress(int progress);

    void onInstallFinish(int result);

    void onDownloadFinished(int result);
}
