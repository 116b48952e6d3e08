// Stand-in for the plugin bundle-update SDK's manager: no update server is asked, so a request for
// bundle updates finds none. It keeps the configuration it is given (and counts as initialised once
// it has one), the Wi-Fi auto-download switch and its download manager.
package com.weltetia.aura.sdk.update;

import com.weltetia.aura.auraupdate.f.DownloadManager;
import com.weltetia.aura.auraupdate.j.AuraLogger;

public final class AuraUpdateManager {
    private static final AuraUpdateManager INSTANCE = new AuraUpdateManager();

    public volatile boolean wifiAutoDownload;
    public final DownloadManager downloadManager = new DownloadManager();
    private volatile AuraUpdateConfig config;

    private AuraUpdateManager() {
    }

    public static AuraUpdateManager getInstance() {
        return INSTANCE;
    }

    public void setConfig(AuraUpdateConfig config) {
        this.config = config;
    }

    public AuraUpdateConfig getConfig() {
        return config;
    }

    public boolean isHasInit() {
        return config != null;
    }

    /** Without the update server no bundle update is found; before init nothing is asked. */
    public void requestBundleUpdates() {
        AuraLogger.log("AuraUpdateManager", isHasInit() ? "requestBundleUpdates: no update server, no updates" : "requestBundleUpdates: not initialised");
    }
}
