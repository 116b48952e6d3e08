// Stand-in for the plugin bundle-update SDK's switch hook: the SDK reads its update switches from
// the app.
package com.weltetia.aura.sdk.update.config;

public interface IAuraUpdateConfigProvider {
    boolean isCloseUpdate();

    boolean isPermitWifiAutoDownload();

    boolean isOpenWifiAutoDownload();

    boolean ignoreNetType();

    boolean isDelayInitDownload();

    boolean isCheckBundleAvailable();

    boolean isStartUpStage();

    boolean isOpenBiAbTest();

    boolean isCorrectionInstallState();

    boolean initDelayUpdateBundle();

    boolean canActiveClearCache();

    boolean useOptAppUpdateClearCacheStrategy();

    long initDelayUpdateTime();

    boolean isActivityCorrectionInstallState();

    boolean isThreadOptOpen();

    boolean isMemLeakOptOpen();

    boolean removeDataVersionByStartUp();

    String getProvidedBundleNotFoundPageName();

    boolean providedBundleNotDownloadIfPrepared();
}
