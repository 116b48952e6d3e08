/*
 * Runs one of several startup tasks on whatever thread executes it, selected by the type code
 * given at construction. The payload is cast to the type that code expects, so a mismatched pair
 * throws ClassCastException when run. Type 0 sends an analytics event, 2 preloads shared
 * preferences and related data, 3 pre-heats cookies, and any other code runs the payload as a
 * Runnable.
 */
package com.weltetia.common.openlinktime;

import android.app.Application;
import android.text.TextUtils;

import com.jd.framework.json.JDJSONObject;
import com.weltetia.app.mall.bundle.babeltools.BabelUIThreadUtil;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.common.login.SafetyManager;
import com.weltetia.common.utils.DeviceInfoHelper;
import com.weltetia.web.sdk.config.InMemoryCookieStore;
import com.zenvevik.core.react.bridge.CatalystInstanceImpl;

import app.startup.StartupHelper;

public final class DispatchRunnable implements Runnable {
    public final int type;
    public final Object payload;

    public DispatchRunnable(Object payload, int type) {
        this.type = type;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                CpsStartupUtil.sendMtaEvent((JDJSONObject) payload);
                break;
            case 1:
                CatalystInstanceImpl.g((CatalystInstanceImpl) payload);
                break;
            case 2:
                Application application = (Application) payload;
                //  预加载SP
                try {
                    // Each preload step is gated by its own startup config flag. The first
                    // Throwable skips all later steps and is only logged.
                    if (StartupHelper.config.preloadAid) {
                        DeviceInfoHelper.getAid();
                    }
                    if (StartupHelper.config.preloadSafety) {
                        SafetyManager.getString("app", "");
                    }
                    String preloadSp = JDMobileConfig.getInstance().getConfig("JDStartup", "startup", "preloadSpNames", "");
                    StartupHelper.logger.d("getSwitchString preloadSpNames : " + preloadSp);
                    if (!TextUtils.isEmpty(preloadSp)) {
                        // The config holds comma-separated names; preloadSp trims each one.
                        StartupHelper.preloadSp(application, preloadSp.split(","));
                    }
                    if (StartupHelper.config.preloadDefaultSp) {
                        StartupHelper.preloadSp(application,
                                new String[]{"guard_verify_sp", "JDHomeSp", "jd_text_size_sp", "jdLbsAddr",
                                        "sp-base-info-sdk", "jd_global_sp", "jd_ma_config", "aura_update_config"});
                    }
                } catch (Throwable t) {
                    StartupHelper.logger.e(t);
                }
                break;
            case 3:
                ((InMemoryCookieStore) payload).preHeatCookies();
                break;
            default:
                // Any type code other than 0 to 3 lands here, so the payload must be a Runnable.
                BabelUIThreadUtil.runPendingTask((Runnable)payload);
                break;
        }
    }
}
