/*
 * Static entry points that hand work to the AuraUpdateManager singleton: storing the config,
 * registering install manager and install callback implementations with AuraServiceLoader,
 * starting a bundle update check, and reacting to a Wi-Fi auto-download state change.
 */
package com.weltetia.aura.sdk.update;

import com.weltetia.aura.auraupdate.a.AuraInstallCallBackImpl;
import com.weltetia.aura.auraupdate.a.AuraInstallManagerImpl;
import com.weltetia.aura.auraupdate.f.DownloadManager;
import com.weltetia.aura.auraupdate.j.AuraLogger;
import com.weltetia.aura.provided.api.IAuraInstallCallBack;
import com.weltetia.aura.provided.api.IAuraInstallManager;
import com.weltetia.aura.serviceloder.AuraServiceLoader;

import java.util.HashMap;

public class AuraUpdate {
    /**
     * 初始化
     */
    public static void init(AuraUpdateConfig config) {
        AuraUpdateManager.getInstance().setConfig(config);
    }

    public static void initAuraServiceLoader() {
        // The returned instance is unused; the call only makes sure getInstance has run before the
        // service map is registered.
        AuraUpdateManager.getInstance();
        // 注册安装管理和安装回调的实现类
        HashMap<String, String> serviceInfoMap = new HashMap<>();
        // Each key is an interface class name and each value the implementation class name
        // registered for it.
        serviceInfoMap.put(IAuraInstallManager.class.getName(), AuraInstallManagerImpl.class.getName());
        serviceInfoMap.put(IAuraInstallCallBack.class.getName(), AuraInstallCallBackImpl.class.getName());
        AuraServiceLoader.setServiceInfo(serviceInfoMap);
    }

    /**
     * 开始检测更新
     */
    public static void requestUpdateBundles() {
        AuraUpdateManager.getInstance().requestBundleUpdates();
    }

    public static void wifiAutoDownloadStateChange() {
        AuraUpdateManager instance = AuraUpdateManager.getInstance();
        // Nothing happens unless Wi-Fi auto-download is enabled and a download manager exists.
        if (instance.wifiAutoDownload) {
            DownloadManager downloadManager = instance.downloadManager;
            if (downloadManager != null) {
                // Holding the manager's lock keeps the active check and dealWifiAutoDownload
                // together against other code locking the same object.
                synchronized (downloadManager) {
                    if (downloadManager.active.get()) {
                        AuraLogger.log("DownloadManager", "wifiAutoDownloadStateChange:deal");
                        downloadManager.dealWifiAutoDownload();
                    } else {
                        AuraLogger.log("DownloadManager", "wifiAutoDownloadStateChange:don't deal");
                    }
                }
            }
        }
    }
}
