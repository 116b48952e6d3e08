package com.weltetia.app.mall.taronativeImpl;

import android.util.Log;

import com.jd.silk.api.BatchData;
import com.jd.silk.api.IBatchCallback;

/** Logs the outcome of the batch package fetch started from the scan preview page. */
public final class BatchPackageCallback implements IBatchCallback {
    private static final String TAG = "TNScanLiveActivity";

    @Override
    public void onFinish(BatchData result) {
        Log.d(TAG, "getBatchPackage finish: " + result);
    }
}
