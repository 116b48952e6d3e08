package com.weltetia.web.sdk.cookie2;

import android.content.Context;

/**
 * After the core was degraded by config: removes the packages the system downloader left (an
 * app-side downloader keeps its own files).
 */
public final class AddressState implements Runnable {
    public final Context context;
    public final boolean customDownloader;

    public AddressState(Context context, boolean customDownloader) {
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
