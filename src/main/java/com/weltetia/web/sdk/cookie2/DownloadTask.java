package com.weltetia.web.sdk.cookie2;

import android.content.Context;

/**
 * Nothing is cached yet: removes what an earlier system download left behind before a new one
 * starts (an app-side downloader keeps its own files).
 */
public final class DownloadTask implements Runnable {
    public final Context context;
    public final boolean customDownloader;

    public DownloadTask(Context context, boolean customDownloader) {
        this.context = context;
        this.customDownloader = customDownloader;
    }

    @Override
    public void run() {
        if (!customDownloader) {
            FileUtil2.clearDownloadedApks(context);
        }
    }
}
