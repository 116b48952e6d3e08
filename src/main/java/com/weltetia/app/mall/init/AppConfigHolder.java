package com.weltetia.app.mall.init;

/**
 * What the resource downloader (JCache.appInitializer) needs from the app: its pre-download
 * configuration, held by the PreDownloadHelper.
 */
public final class AppConfigHolder {
    public final PreDownloadHelper appConfig;

    public AppConfigHolder(PreDownloadHelper appConfig) {
        this.appConfig = appConfig;
    }
}
