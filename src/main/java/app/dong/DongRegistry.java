/*
 * Registers the host's Dong adapter classes with DongSdkManager and holds the process-wide
 * Dong-core switch. isUsingDongCore reads the switch lazily on its first call and shares it with
 * DongCoreUtils.
 */
package app.dong;

import android.util.Log;

import com.jd.libs.xwin.base.utils.DongCoreUtils;
import com.weltetia.common.web.util.ConfigUtil;
import com.weltetia.web.sdk.DongSdkManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class DongRegistry {
    public static boolean usingDongCore = false;
    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    public static void registerAdapters() {
        DongSdkManager.registerDongAdapter("dong_core_xlog_adapter", DongXLogAdapter.class);
        DongSdkManager.registerDongAdapter("dong_mobile_config_adapter", MobileConfigAdapter.class);
        DongSdkManager.registerDongAdapter("dong_core_report_adapter", DongReportAdapter2.class);
        DongSdkManager.registerDongAdapter("dong_jd_guard_adapter", NorbeLorAdapter.class);
    }

    public static boolean isUsingDongCore() {
        // compareAndSet lets only the first caller read the config; later calls return the stored
        // value, so later changes to wvUsingDongCore are not picked up here.
        if (initialized.compareAndSet(false, true)) {
            usingDongCore = ConfigUtil.getBoolean("wvUsingDongCore", true);
            DongCoreUtils.setUsingDongCore(usingDongCore);
            Log.println(Log.INFO, "Core-Dong", "switch wvUsingDongCore value is " + usingDongCore);
        }
        return usingDongCore;
    }
}
