// Stand-in for the plugin SDK's monitor switch hook: the SDK reads its bundle loading and recovery
// switches from the app.
package com.weltetia.aura.wrapper.listener;

import java.util.List;

public interface AuraMonitorConfigListener {
    boolean isRecoverBundleFileWForDCL();

    boolean classNotFoundRunningTaskCheck();

    boolean startBundleByBackUp();

    boolean forceCheckBundleSoInfo();

    boolean startBundleCheckState();

    boolean supportTinkerResFix();

    boolean useOriResourcesBackUp();

    boolean allowAuraRedirect();

    boolean executeShadowStep();

    boolean updateMetaConfig();

    boolean checkUpdateBundleZipFile();

    boolean verityBundleZipSign();

    boolean providedBundleActivityResultCheck();

    boolean delegateHostActivityClassloader();

    List delegateHostActivityClassloaderWhitelist();

    boolean trySupplyBundleRes();

    boolean isMonitorProvidedInstallFail();

    boolean allowResPathInject();

    boolean checkBundleParse();

    boolean bundleLocationNullCheck();

    boolean bundleSoInfoCheck();

    boolean allowUseOriginBundle();

    boolean contextBaseUpdate();

    boolean ignoreDrawableResNotFoundBack();

    boolean ignoreDrawableResNotFoundUpdate();

    boolean useSyncAssetsHistoryPathSet();

    boolean bundlePreparedCheckAbTest();

    boolean isSyncUpdateRes();

    boolean updateAndRetryLoadRes();

    boolean callbackIntent();

    boolean isSyncAddAssetsPath();

    int dynamicBundleInfoListAbTest();

    boolean splitApkConfig();

    boolean cleanUpdateJsonFileWithCleanCache();

    boolean bundleZipFileCheckAbTest(String moduleId);

    boolean checkAndUpdateAssetsPath();
}
