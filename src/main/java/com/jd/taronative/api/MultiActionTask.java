/*
 * Runnable that carries kind, target and argument and runs one action per kind. Kinds 0 to 4 each
 * forward target and argument to a single call, such as posting a batch failure, initializing a
 * map view, preloading bundles, dispatching a mount item or showing a dev message. Any other kind,
 * including 5 from the two-argument constructor, initializes native TEE support and reports the
 * outcome to a CcCallback.
 */
package com.jd.taronative.api;

import com.jd.security.tee2.CcCallback;
import com.jd.security.ccc.honor.HonorTz;
import com.jd.silk.api.IBatchCallback;
import com.weltetia.app.mall.bundle.taromodule.component.map.JDMapView;
import com.weltetia.app.mall.bundle.taromodule.component.map.MapViewManager;
import com.weltetia.common.utils.AuraPreLoadBundleHelper;
import com.zenvevik.core.react.fabric.mounting.MountItemDispatcher;
import com.zenvevik.core.react.fabric.mounting.mountitems.MountItem;
import com.zenvevik.core.react.modules.devloading.DevLoadingModule;

import evsaro.EvsaRoManager;

public final class MultiActionTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    /**
     * run casts target and argument to the types expected by kind, so a mismatch only fails at run
     * time with ClassCastException.
     */
    public MultiActionTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Object obj = this.argument;
        Object obj2 = this.target;
        switch (i) {
            case 0:
                TaroNative.INSTANCE.postFailure((IBatchCallback) obj2, (String) obj);
                return;
            case 1:
                ((JDMapView) obj2).initAfterSDKInstall((MapViewManager) obj);
                return;
            case 2:
                AuraPreLoadBundleHelper.preloadBundles((AuraPreLoadBundleHelper) obj2, (String[]) obj);
                return;
            case 3:
                MountItemDispatcher.dispatchMountItem((MountItemDispatcher) obj2, (MountItem) obj);
                return;
            case 4:
                DevLoadingModule.showMessage((DevLoadingModule) obj2, (String) obj);
                return;
            default:
                String cid = (String) obj;
                CcCallback callback = (CcCallback) obj2;
                // Holding EvsaRoManager.LOCK makes concurrent TEE initializations run one at a
                // time.
                synchronized (EvsaRoManager.LOCK) {
                    if (HonorTz.supported) {
                        // A result of 0 means success and sets HonorTz.initialized. Any other
                        // value is passed to onError as the error code.
                        int initTeeNative = HonorTz.initTeeNative(cid);
                        HonorTz.initialized = initTeeNative == 0;
                        if (initTeeNative != 0) {
                            callback.onError(initTeeNative, "init tee failure");
                        } else {
                            callback.onReady();
                        }
                    } else {
                        // When TEE is not supported, the callback always gets error code -65529.
                        callback.onError(-65529, "unreachable code");
                    }
                }
                return;
        }
    }

    /**
     * Stores the cid as argument and the callback as target, and selects kind 5 so run takes the
     * default branch.
     */
    public MultiActionTask(String cid, CcCallback ccCallback) {
        this.kind = 5;
        this.argument = cid;
        this.target = ccCallback;
    }
}
