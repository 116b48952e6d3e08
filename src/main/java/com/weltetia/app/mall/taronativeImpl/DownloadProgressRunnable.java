package com.weltetia.app.mall.taronativeImpl;

/** Hands a download's progress (current of total) to the wrapped callback, off the network thread. */
public final class DownloadProgressRunnable implements Runnable {
    public final DownloadCallbackWrapper wrapper;
    public final int current;
    public final int total;

    public DownloadProgressRunnable(DownloadCallbackWrapper wrapper, int current, int total) {
        this.wrapper = wrapper;
        this.current = current;
        this.total = total;
    }

    @Override
    public void run() {
        wrapper.delegate.onProgress(current, total);
    }
}
