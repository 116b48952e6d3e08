package com.jd.mobile.image;

/** Outcome of downloading an image to a file: the file's path, a failure, or a cancel. */
public interface ImageDownloadListener {
    void onSuccess(String filePath);

    void onFailure(Throwable throwable);

    void onCancel();
}
