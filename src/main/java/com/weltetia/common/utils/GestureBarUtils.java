/*
 * Decides, from remote config switches, device settings, manufacturer and Android version, whether
 * the app should adapt to the Xiaomi gesture bar, and paints an activity's navigation bar black in
 * dark UI mode or white otherwise. isAdapterGestureBar chains five checks and keeps a negative
 * answer in static state for the rest of the process. setNavigationBarColorForPage differs from
 * setNavigationBarColor only in also consulting isBlack, which matches the activity class name
 * against a local list and a remotely configured JSON array of name fragments.
 */
package com.weltetia.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONArray;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.common.BaseFrameUtil;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.baseinfo.BaseInfoForThird;

public class GestureBarUtils {
    public static final String MainFrameActivity = BaseFrameUtil.getMainActivityClassName();
    /**
     * Remote blacklist parsed from config; stays null until a non-empty config string parses, and
     * keeps its previous value if a later parse throws.
     */
    private static String[] blackList = null;
    private static boolean result = false;
    /**
     * Starts true so the first isAdapterGestureBar call runs every check; once it is set false the
     * else branch is never reached again, so it stays false.
     */
    private static boolean lastResult = true;

    /**
     * 本地不允许适配列表
     */
    private static String[] blackListLocal = {"com.jd.lib.productdetail.mainimage.bigimage.PdBigImageActivity"};

    /**
     * 页面是否在黑名单
     */
    private static boolean isBlack(String activityName) {
        // A null or empty name counts as blacklisted, so callers skip coloring when the activity
        // name is unknown.
        if (TextUtils.isEmpty(activityName)) {
            return true;
        }
        // When this config flag is on, every page is treated as blacklisted, whatever the lists
        // below contain.
        boolean isBlackOpen = config.ConfigSwitch.isEnabled("unification", "navigationBg","isBlackOpen", "0", "0");
        // 打开黑名单，所有页面黑名单
        if (isBlackOpen) {
            return true;
        }
        try {
            // 读取远程配置的黑名单
            if (blackList == null || blackList.length > 0) {
                String blackStr = JDMobileConfig.getInstance().getConfig("unification", "navigationBg", "page");
                if (!TextUtils.isEmpty(blackStr)) {
                    try {
                        // A string that does not parse to a JSON array throws here and is ignored,
                        // leaving the previous blackList in place.
                        JDJSONArray array = (JDJSONArray) JDJSON.parse(blackStr);
                        blackList = array.toArray(new String[0]);
                    } catch (Exception e) {
                    }
                }
            }

            // 遍历本地配置，本地配置不适配
            for (int i = 0; i < blackListLocal.length; i++) {
                // Matching is by substring, so an entry that is a package prefix blacklists every
                // activity whose class name contains it.
                if (activityName.contains(blackListLocal[i])) {
                    return true;
                }
            }
            // 遍历JD配置，JD配置不适配
            if (blackList != null && blackList.length != 0) {
                for (int i = 0; i < blackList.length; i++) {
                    if (activityName.contains(blackList[i])) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {

        }
        return false;
    }


    public static boolean isNavigationSwitchOpen() {
        boolean isOpen = config.ConfigSwitch.isEnabled("unification", "navigationBg","isOpen", "0", "1");
        return isOpen;
    }


    public static boolean isSwitchOpen() {
        boolean isOpen = config.ConfigSwitch.isEnabled("unification", "immXiaomiGesture","isOpen", "0", "1");
        return isOpen;
    }

    public static String getNaviBarColor() {
        // UI mode 1 selects the black bar; any other mode gives white.
        if (DeepDarkChangeManager.getInstance().getUIMode() == 1) {
            return "#000000";
        }
        return "#ffffff";
    }

    /**
     * 是否适配手势
     */
    public static boolean isAdapterGestureBar() {
        System.currentTimeMillis();
        boolean ret = false;
        // A false result is sticky: later calls return false at once without reading settings or
        // config, while a true result is checked again on every call.
        if (!lastResult) {
            // 上次已经不能适配，直接使用
            ret = lastResult;
        } else {
            // 全面屏，第三方显示手势，是小米设备，android版本>=11, 适配配置打开
            boolean isAdapter = isFullScreenGestureOn() && isXiaomi() && isGestureNavigationEnabled(JdSdk.getInstance().getApplicationContext()) && isSDKAdapter() && isSwitchOpen();
            result = isAdapter;
            ret = isAdapter;
            // 记住上次状态
            lastResult = isAdapter;
        }
        System.currentTimeMillis();
        return ret;
    }

    /**
     * 是否Fullscreen GestureNavigation特性开启
     */
    public static boolean isFullScreenGestureOn() {
        // The setting defaults to 0 when absent, so a device without it reports the feature off.
        int on = Settings.Global.getInt(JdSdk.getInstance().getApplication().getContentResolver(), "force_fsg_nav_bar", 0);
        return on != 0;
    }

    public static boolean isGestureNavigationEnabled(Context ctx) {
        // Requires Android 10 or newer; navigation_mode 2 is the fully gestural mode, and a
        // missing setting reads as 0.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Settings.Secure.getInt(ctx.getContentResolver(), "navigation_mode", 0) == 2;
    }

    /**
     * 是否SDK适配
     */
    private static boolean isSDKAdapter() {
        // True on Android 11 (API 30) and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return true;
        }
        return false;
    }

    private static boolean isXiaomi(){
        // The manufacturer string is compared without regard to case.
        return BaseInfoForThird.getDeviceManufacture("com/weltetia/common/utils/GestureBarUtils.isXiaomi").equalsIgnoreCase("Xiaomi");
    }


    public static void setNavigationBarColor(Activity activity) {
        if (activity != null && isNavigationSwitchOpen()) {
            try {
                String colorString = getNaviBarColor();
                // Any exception from parsing or from the window call is swallowed, so a failure
                // here only leaves the bar uncolored.
                int color = Color.parseColor(colorString);
                activity.getWindow().setNavigationBarColor(color);
            } catch (Exception e) {}
        }

    }

    public static void setNavigationBarColorForPage(Activity activity) {
        // Evaluated left to right, so isBlack and its config reads run only when the activity
        // exists and the navigation switch is on.
        if (activity != null && isNavigationSwitchOpen() && !isBlack(activity.getClass().getName())) {
            try {
                String colorString = getNaviBarColor();
                int color = Color.parseColor(colorString);
                activity.getWindow().setNavigationBarColor(color);
            } catch (Exception e) {}
        }
    }

}
