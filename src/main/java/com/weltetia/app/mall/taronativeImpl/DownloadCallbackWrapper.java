/*
 * Forwards download events to a wrapped delegate callback. Error, pause, progress and success are
 * posted to ThreadManager.light(), while onStart calls the delegate directly on the caller's
 * thread. Success goes through a TaskRunnable of kind 0, which casts its target back to this
 * wrapper and reads the public delegate field.
 */
package com.weltetia.app.mall.taronativeImpl;

import androidx.annotation.NonNull;

import com.jd.taronative.api.interfaces.network.INetWorkRequest;
import com.weltetia.sdk.threadpool.ThreadManager;

import java.io.File;
import java.util.HashMap;

public final class DownloadCallbackWrapper implements INetWorkRequest.DownloadCallBack {
    @NonNull
    public final INetWorkRequest.DownloadCallBack delegate;

    public DownloadCallbackWrapper(@NonNull INetWorkRequest.DownloadCallBack delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onError(INetWorkRequest.ErrorResponse errorResponse, HashMap<String, String> hashMap) {
        // DownloadErrorRunnable gets this wrapper rather than the delegate, so it reaches the
        // delegate through the field later.
        ThreadManager.light().post(new DownloadErrorRunnable(this, errorResponse, hashMap));
    }

    @Override
    public final void onPause() {
        // The delegate is passed in together with a selector value of 2.
        ThreadManager.light().post(new androidx.activity.b_2(delegate, 2));
    }

    @Override
    public final void onProgress(int current, int total) {
        ThreadManager.light().post(new DownloadProgressRunnable(this, current, total));
    }

    @Override
    public final void onStart() {
        // This is the only event that is not posted, so it runs synchronously on whichever thread
        // reports it.
        delegate.onStart();
    }

    @Override
    public final void onSuccess(File file, HashMap<String, String> hashMap) {
        // Kind 0 tells TaskRunnable to cast the payload to File, the target to this wrapper and
        // the extra to HashMap, and then to call delegate.onSuccess.
        ThreadManager.light().post(new TaskRunnable(0, file, this, hashMap));

    }

}
