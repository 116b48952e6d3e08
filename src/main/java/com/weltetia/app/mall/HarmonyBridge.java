/*
 * Sends the Android app's login cookies and pin, logout events and device UUID to a Harmony-side
 * bridge class located by reflection, and supplies a startup task for idle initialisation. Every
 * entry point first checks checkIsHarmony and returns early (or returns null) when it is false.
 * runHarmonyInit forwards any existing login and then the UUID, guarded by a static flag so it
 * runs once per process.
 */
package com.weltetia.app.mall;

import androidx.annotation.Keep;

import com.jd.lib.ttt.page.utils.BabelStartupTasks;
import com.weltetia.app.mall.init.GlobalIdleTaskInitializer;
import com.weltetia.common.lbs.jdlocation.JDLocation;
import com.weltetia.common.login.SafetyManager;
import com.weltetia.common.utils.StatisticsReportUtil;
import com.weltetia.common.utils.UserUtil;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 用于鸿蒙小程序的相关信息同步
 *
 */
@Keep
public class HarmonyBridge {
    private static final String TAG = "HarmonyBridge";
    private static final String PRODUCT_DETAIL = "productdetail";
    private static final String DESKEY = "YOUR_DES_KEY"; //跟鸿蒙小程序约定好的key

    private JDLocation location;

    public static void runHarmonyInit() {
        initHarmonyOnce();
    }

    /**
     * Returns false as written, so every method that checks it stops at the check, and
     * getHarmonyInitTask returns null.
     */
    private static boolean checkIsHarmony() {
        return false;
    }

    /**
     * Set before the first send, so a repeated runHarmonyInit call returns without sending again.
     */
    private static AtomicBoolean sIsInit = new AtomicBoolean(false);
    private static GlobalIdleTaskInitializer.Task sHarmonyInitTask;

    /**
     * Creates the BabelStartupTasks instance on the first call and returns that same instance
     * afterwards; it returns null when checkIsHarmony is false, so callers must allow for null.
     */
    public static GlobalIdleTaskInitializer.Task getHarmonyInitTask() {
        if (!checkIsHarmony()) {
            return null;
        }
        if (sHarmonyInitTask != null) {
            return sHarmonyInitTask;
        } else {
            sHarmonyInitTask = new BabelStartupTasks();
            return sHarmonyInitTask;
        }
    }

    private static void initHarmonyOnce() {
        if (!checkIsHarmony()) {
            return;
        }

        if (sIsInit.get()) {
            return;
        }
        sIsInit.set(true);
        // 先处理已存在的用户信息
        if (UserUtil.getWJLoginHelper().hasLogin()) {
            sendLoginInfo2Harmony(SafetyManager.getCookies(), UserUtil.getWJLoginHelper().getPin());
        }
        sendUUID2Harmony();
    }

    /**
     * 获取到登录信息后回送给鸿蒙
     *
     * @param cookies
     * @param pin
     */
    public static void sendLoginInfo2Harmony(String cookies, String pin) {
        if (!checkIsHarmony()) {
            return;
        }

        try {
            // The bridge class is loaded by name; if it is absent or the call fails, the exception
            // is printed and swallowed, so callers never see an error.
            Class<?> CLS = Class.forName("com.weltetia.hmapp.mylib.utils.BridgeUtil");
            Method GET = CLS.getDeclaredMethod("onAndroidAppLogin", String.class, String.class);
            GET.invoke(null, cookies, pin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出登录后，通知鸿蒙清空信息
     */
    public static void sendLogoutState2Harmony() {
        if (!checkIsHarmony()) {
            return;
        }

        try {
            Class<?> CLS = Class.forName("com.weltetia.hmapp.mylib.utils.BridgeUtil");
            Method GET = CLS.getDeclaredMethod("onAndroidAppLogout");
            // The receiver is null because the target is a static method, and the null argument
            // array means no arguments are passed.
            GET.invoke(null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 回传UUID
     */
    public static void sendUUID2Harmony() {
        if (!checkIsHarmony()) {
            return;
        }

        try {
            Class<?> CLS = Class.forName("com.weltetia.hmapp.mylib.utils.BridgeUtil");
            Method GET = CLS.getDeclaredMethod("onReceiveAndroidUUID", String.class);
            GET.invoke(null, StatisticsReportUtil.readDeviceUUID());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
