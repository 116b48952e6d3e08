// Stand-in for the plugin bundle-update SDK's download manager: with no update server there are no
// bundle downloads, so it is never active and has no waiting Wi-Fi downloads to start.
package com.weltetia.aura.auraupdate.f;

import com.weltetia.aura.auraupdate.j.AuraLogger;

import java.util.concurrent.atomic.AtomicBoolean;

public final class DownloadManager {
    public final AtomicBoolean active = new AtomicBoolean(false);

    /** Starts the downloads that wait for Wi-Fi: none are queued. */
    public void dealWifiAutoDownload() {
        AuraLogger.log("DownloadManager", "dealWifiAutoDownload: no queued bundle downloads");
    }
}
