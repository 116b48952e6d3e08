/*
 * Carries a failed download's error response and extra fields to the delegate of a
 * DownloadCallbackWrapper; run calls delegate.onError with exactly these references, on whatever
 * thread ends up running this task.
 */
package com.weltetia.app.mall.taronativeImpl;

import com.jd.taronative.api.interfaces.network.INetWorkRequest;

import java.util.HashMap;

/** Hands a download's failure to the wrapped callback, off the network thread. */
public final class DownloadErrorRunnable implements Runnable {
    /**
     * All three references are fixed at construction.
     */
    public final DownloadCallbackWrapper wrapper;
    public final INetWorkRequest.ErrorResponse errorResponse;
    public final HashMap<String, String> extras;

    public DownloadErrorRunnable(DownloadCallbackWrapper wrapper, INetWorkRequest.ErrorResponse errorResponse,
                                 HashMap<String, String> extras) {
        this.wrapper = wrapper;
        this.errorResponse = errorResponse;
        this.extras = extras;
    }

    @Override
    public void run() {
        wrapper.delegate.onError(errorResponse, extras);
    }
}
