/*
 * Starts the dong web core early, but only when the registry says the dong core is in use and
 * DongManager has not yet reported init. Without privacy acceptance it forces the system core
 * instead. Otherwise it registers adapters, posts initCore to a light background thread and pushes
 * mobile config to the SDK again on each config change.
 */
package app.dong;

import android.content.Context;
import android.util.Log;

import app.sylanix.PayHelper;

import com.jd.libs.xwin.dong.DongManager;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.common.utils.JDPrivacyHelper;
import com.weltetia.sdk.threadpool.ThreadManager;
import com.weltetia.web.sdk.DongSdkManager;

public final class DongPreloader {

    /**
     * Boxed flags that start false; the reporters turn them into "1" or "0".
     */
    public static Boolean payLink = false;
    public static Boolean payLinkOptimized = false;

    public static void preloadDong(Context context) {
        if (!DongRegistry.isUsingDongCore() || DongManager.hasInit()) {
            return;
        }
        if (!JDPrivacyHelper.isAcceptPrivacy(context)) {
            DongManager.forceSystemCore();
            return;
        }

        Log.println(Log.INFO, "Core-Dong", "preloadDong start");
        // Runs before initCore is posted, so the adapters are in place when the core starts.
        DongRegistry.registerAdapters();
        ThreadManager.light().post(() -> DongManager.initCore(context, new PayHelper()), "JDHybrid-preloadDong");
        JDMobileConfig.getInstance().registerListener(() -> DongSdkManager.updateMobileConfig(context));
    }
}
