/*
 * Runs one of three kinds of startup work on whatever thread executes it, chosen by the fixed type
 * value. Type 1 checks a series of named switches through StartupHelper and, for each one that is
 * on, triggers or logs a native or platform preload. Each switch is independent, but they run in a
 * fixed order inside one outer try. A Throwable in any step after the first therefore skips the
 * steps that follow and is logged rather than thrown.
 */
package com.weltetia.app.mall.bundle.taromodule;

import app.startup.StartupHelper;

import com.jd.security.norbelor.GuardSoLoader;
import com.jd.taronative.bridge.TNBridge;
import com.jdcn.risk.cpp.LoadDoor;
import com.weltetia.common.utils.BitmapkitUtils;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.lib.lightlog.AbstractLogger;
import com.weltetia.sdk.baseinfo.BaseInfo;

import java.lang.reflect.Method;

import hotfix2.IdleSyncTask;

/**
 * Startup work item whose type picks the job. 0 loads the library from the aura bundle, 1 runs the switch-gated
 * preloads, and any other value syncs idle requests.
 */
public final class PreloadTask implements Runnable {
    /**
     * Fixed at construction, so a given instance always runs the same branch.
     */
    public final int type;

    public PreloadTask(int type) {
        this.type = type;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                TaroInitializer.loadSoFromAuraBundle();
                return;

            case 1:
                AbstractLogger logger = StartupHelper.logger;
                try {

                    if (StartupHelper.getSwitch("preInitOplus", "0")) {
                        try {
                            // The match ignores case, so "OPPO" and "Oppo" both pass; a null
                            // manufacturer makes equalsIgnoreCase return false.
                            if ("oppo".equalsIgnoreCase(BaseInfo.getDeviceManufacture())) {
                                // Touch the OPPO UI-first manager early so its singleton is created at startup
                                Class<?> clz = Class.forName("com.oplus.uifirst.OplusUIFirstManager");
                                Method method = clz.getMethod("getInstance");
                                // getInstance is static, so it is invoked with a null receiver.
                                Object manager = method.invoke(null);
                                logger.fd("preload OplusUIFirstManager --> %s", manager);
                            }
                        } catch (Throwable e) {
                            logger.e("preload OplusUIFirstManager fail", e);
                        }
                    }

                    // This step and the next two only read and log a state value and take "1" as
                    // their second switch argument, while the first and last steps take "0".
                    if (StartupHelper.getSwitch("loadDoor", "1")) {
                        logger.fd("load biometric success: %d", LoadDoor.isLoaded);
                    }

                    if (StartupHelper.getSwitch("preloadGuardSo", "1")) {
                        logger.fd("load jdg so: %s", GuardSoLoader.loadResult.get());
                    }

                    if (StartupHelper.getSwitch("preloadTnSo", "1")) {
                        logger.fd("taro_native_bridge: %s", TNBridge.isSetGlobal.get());
                    }

                    if (StartupHelper.getSwitch("loadbmp", "0")) {
                        // The application is stored in the static field before loadBMP is called.
                        BitmapkitUtils.application = JdSdk.getInstance().getApplication();
                        BitmapkitUtils.loadBMP();
                        logger.d("finish loadBMP");
                    }
                } catch (Throwable e) {
                    logger.e(e);
                }
                return;

            // Any type other than 0 or 1, for example 2 or -1, syncs idle requests.
            default:
                IdleSyncTask.syncRequests();
        }
    }
}
