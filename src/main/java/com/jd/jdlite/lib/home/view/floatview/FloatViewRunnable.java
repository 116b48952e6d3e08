/*
 * Runs one deferred action chosen by kind, casting target to the type that kind expects; a
 * mismatched target throws ClassCastException when run. Kinds 0, 1, 2 and the default each make
 * one call on their target. Kind 3 sets up the config singletons in order: the config manager gets
 * fresh key and value stores, is refreshed and restored, is then marked ready and registered for
 * config updates, and device-level and module-init config follow.
 */
package com.jd.jdlite.lib.home.view.floatview;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.bundle.taromodule.component.TaroFrameLayout;
import com.weltetia.common.corepage.core.CardExposureScrollListener;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.zenvevik.core.react.devsupport.LogBoxModule;

import java.util.HashMap;
import java.util.HashSet;

import app.init.MobileConfigInitTask;

import baseinfo.BaseInfoHelper;
import baseinfo.ConfigListener;
import baseinfo.ConfigManager;

public final class FloatViewRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public FloatViewRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((FloatTips) this.target).hideTv();
                return;
            case 1:
                TaroFrameLayout.runMeasureAndLayout((TaroFrameLayout) this.target);
                return;
            case 2:
                LogBoxModule.a((LogBoxModule) this.target);
                return;
            // The getClass call only forces the cast, so a wrong or null target fails here before
            // any shared state changes.
            case 3:
                ((MobileConfigInitTask) this.target).getClass();
                ConfigManager configManager = ConfigManager.InstanceHolder.INSTANCE;
                configManager.getClass();
                configManager.keys = new HashSet();
                configManager.values = new HashMap();
                configManager.refresh();
                configManager.restore();
                configManager.ready = true;
                JDMobileConfig.getInstance().registerListener(new ConfigListener(configManager));
                BaseInfoHelper baseInfoHelper = BaseInfoHelper.InstanceHolder.INSTANCE;
                // getAndSet flips the flag on the first run even outside the main process, so
                // later runs skip this block there as well.
                if (!baseInfoHelper.flushing.getAndSet(true) && BaseInfo.isMainProcess()) {
                    baseInfoHelper.loadConfig();
                    BaseInfo.setInvokeCallback(baseInfoHelper);
                    JDMobileConfig.getInstance().registerListener(baseInfoHelper);
                }
                MobileConfigInitTask.loadDeviceLevelThreshold();
                JDMobileConfig.getInstance().registerListener(new MobileConfigInitTask.ModuleInitListener());
                return;
            default:
                ((CardExposureScrollListener) this.target).checkExposure();
                return;
        }
    }
}
