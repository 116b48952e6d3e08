/*
 * Shows a short toast on the scan-live activity saying whether TaroNative's data load succeeded or
 * failed. Both outcomes go through runOnUiThread, so the toast is shown on the UI thread whichever
 * thread calls back.
 */
package com.weltetia.app.mall.taronativeImpl;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.jd.taronative.api.interfaces.LoadCallback;

/**
 * 扫码直播加载数据回调
 */
public final class ScanLiveLoadCallback implements LoadCallback {
    
    public final TNScanLiveActivity activity;
    
    public ScanLiveLoadCallback(TNScanLiveActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onSuccess() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "loadData success", Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    @Override
    public void onFail(@NonNull ErrorInfo errorInfo) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "loadData fail", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
