package com.weltetia.app.mall.bundle.marketing_sdk.floatview.listener;

/** Told of a countdown's progress: the percentage still left, 0 when the time is up. */
public interface OnCircleProgressListener {
    void onProgress(int what, int progress);
}
