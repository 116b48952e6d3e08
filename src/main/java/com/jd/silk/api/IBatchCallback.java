package com.jd.silk.api;

/**
 * Told when a batch of template packages has been fetched and unpacked; result is null on failure.
 */
public interface IBatchCallback {

    void onFinish(BatchData result);
}
