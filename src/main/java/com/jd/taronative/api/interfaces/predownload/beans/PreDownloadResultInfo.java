package com.jd.taronative.api.interfaces.predownload.beans;

import androidx.annotation.NonNull;

/**
 * A pre-downloaded template package: where its file is on disk, whether its download url is still
 * good (false when the file came from an earlier download that is no longer listed), and which
 * bundle it is.
 */
public class PreDownloadResultInfo {
    private final String filePath;
    private final boolean urlValid;
    private final TNDownloadBundleInfo bundleInfo;

    public PreDownloadResultInfo(String filePath, boolean urlValid, @NonNull TNDownloadBundleInfo bundleInfo) {
        this.filePath = filePath;
        this.urlValid = urlValid;
        this.bundleInfo = bundleInfo;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isUrlValid() {
        return urlValid;
    }

    @NonNull
    public TNDownloadBundleInfo getBundleInfo() {
        return bundleInfo;
    }
}
