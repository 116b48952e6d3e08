package com.jd.taronative.api.interfaces.predownload.api;

import androidx.annotation.NonNull;

import com.jd.taronative.api.interfaces.predownload.beans.PreDownloadResultInfo;

/**
 * Result of fetching a pre-downloaded template package.
 */
public interface ICallback {

    void onSuccess(@NonNull PreDownloadResultInfo resultInfo);

    void onFail(@NonNull String message);
}
