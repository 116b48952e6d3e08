/*
 * Runs one of two background jobs, chosen by the task type given at construction. Type 0 makes
 * sure a plugin bundle is usable: if AuraBundleConfig reports it prepared, its entry class is
 * loaded and its version is read by reflection. Otherwise an install request is handed to the
 * IAuraInstallManager obtained from AuraServiceLoader. Any other type removes the quick-pay task
 * from PayTaskStackManager.
 */
package app.bridge;

import com.jd.cashier.app.jdlibcutter.protocol.stackmanager.PayTaskStackManager;
import com.weltetia.aura.provided.api.AuraInstallRequest;
import com.weltetia.aura.provided.api.IAuraInstallManager;
import com.weltetia.aura.serviceloder.AuraServiceLoader;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.auraSetting.AuraBundleConfig;

import androidx.activity.a_2;

public final class BackgroundTask implements Runnable {
    public final int taskType;

    public BackgroundTask(int taskType) {
        this.taskType = taskType;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0:
                // 插件已就绪时反射读取版本，否则发起插件安装
                try {
                    if (AuraBundleConfig.getInstance().isBundlePreparedV2("com.jd.lib.bizrisk")) {
                        Class<?> cls = JdSdk.getInstance().getApplication().getClassLoader().loadClass("com.jd.lib.bizrisk.BizRisk");
                        if (cls != null) {
                            // getMethod with no parameter types and invoke with a null receiver
                            // treat getVersion as a static method that takes no arguments.
                            String version = (String) cls.getMethod("getVersion").invoke(null);
                        }
                    } else {
                        IAuraInstallManager installManager = AuraServiceLoader.get(
                                JdSdk.getInstance().getApplication(), IAuraInstallManager.class);
                        AuraInstallRequest build = new AuraInstallRequest.Builder()
                                .setBundleName("com.jd.lib.bizrisk")
                                .setDownloadType(1)
                                .addOnSuccessListener(new InstallSuccessListener())
                                .addOnFailerListener(new a_2(2))
                                .build();
                        installManager.startInstall(JdSdk.getInstance().getApplication(), build);
                    }
                    return;
                } catch (Throwable throwable) {
                    throwable.getMessage();
                    return;
                }
            // Any taskType other than 0 falls here, negative values included.
            default:
                PayTaskStackManager.removeCashierQuickPayTask();
                return;
        }
    }
}
