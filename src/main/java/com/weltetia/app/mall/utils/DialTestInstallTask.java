/*
 * Builds one Aura install request for the bundle named by id 128, with download type 1. Install
 * failures go to an InstallFailureListener that does nothing. The success listener initializes the
 * dial-test SDK and runs the test, so nothing happens until the install manager reports success.
 */
package com.weltetia.app.mall.utils;

import android.content.Context;

import com.weltetia.aura.provided.api.AuraInstallRequest;
import com.weltetia.aura.provided.api.IAuraInstallManager;
import com.weltetia.aura.serviceloder.AuraServiceLoader;
import com.weltetia.common.utils.ProcessUtil;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.auraSetting.AuraBundleInfos;
import com.weltetia.sdk.dialingtest.JdDTSdk;

import config.ConfigSwitch;

/**
 * 通过Aura安装拨测bundle，安装成功后初始化拨测SDK并执行拨测
 */
public final class DialTestInstallTask implements Runnable {

    public final DTUtil.ReportTask callback;

    public DialTestInstallTask(DTUtil.ReportTask callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        Context applicationContext = JdSdk.getInstance().getApplicationContext();
        AuraServiceLoader.get(applicationContext, IAuraInstallManager.class)
                .startInstall(applicationContext,
                new AuraInstallRequest.Builder().setBundleName(AuraBundleInfos.getBundleNameFromBundleId(128))
                .setDownloadType(1).addOnFailerListener(new InstallFailureListener())
                .addOnSuccessListener(new AuraInstallRequest.IOnSuccessListener() {
            @Override
            public final void onSuccess() {
                DTUtil.ReportTask report = DialTestInstallTask.this.callback;
                Context applicationContext;
                boolean buildConfigDebug;
                Exception exception;
                // When the performanceReporter/dial/app64bit switch is on, a 32-bit process stops
                // here and runs no test. If reading the context or the debug flag throws, the test
                // still runs but without init. An init failure is caught and doActiveTest runs
                // anyway, so the test is attempted on every path except the 32-bit return.
                if (ConfigSwitch.isOn("performanceReporter", "dial", "app64bit", "0", "1")) {
                    if (!ProcessUtil.is64bit()) {
                        return;
                    }
                    try {
                        applicationContext = JdSdk.getInstance().getApplicationContext();
                        buildConfigDebug = JdSdk.getInstance().getBuildConfigDebug();
                    } catch (Exception ex) {
                        exception = ex;
                        JdDTSdk.doActiveTest();
                        return;
                    }
                } else {
                    try {
                        applicationContext = JdSdk.getInstance().getApplicationContext();
                        buildConfigDebug = JdSdk.getInstance().getBuildConfigDebug();
                    } catch (Exception ex) {
                        exception = ex;
                        JdDTSdk.doActiveTest();
                        return;
                    }
                }
                try {
                    JdDTSdk.init(applicationContext, buildConfigDebug);
                } catch (Exception ex) {
                    exception = ex;
                }
                JdDTSdk.doActiveTest();
            }
        }).build());
    }
}
