/*
 * Forwards network dial-test requests to a helper class that is loaded by name through the
 * application's class loader, calling its static methods by reflection. Each public entry point
 * except init first checks the is_disallow_dt switch. Each then checks that the bundle with id 128
 * is prepared before resolving the Method through getMethod, which relies on getClassForName's
 * cache. Every exception is swallowed, so a failure becomes a silent no-op, or an empty string
 * from encryptString. The thread mode is separate static state that only the mode setter and
 * getter touch.
 */
package com.weltetia.sdk.dialingtest;

import android.app.Application;
import android.content.Context;

import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.auraSetting.AuraBundleConfig;
import com.weltetia.jdsdk.auraSetting.AuraBundleInfos;
import com.weltetia.sdk.dialingtest.common.ma.IResultListener;

import config.ConfigSwitch;

import java.lang.reflect.Method;
import java.util.HashMap;

public class JdDTSdk {

    /**
     * Written only by setThreadMode and returned by getMode; it defaults to 0 until a caller sets
     * it.
     */
    private static int mode = 0; //拨测线程模式

    // 类名，方法名
    private static final String CLASS_NAME = "com.weltetia.sdk.dialingtest.JdDTSdkHelper";
    /**
     * These names must match public static methods on the helper, with the exact parameter types
     * passed to getMethod; a mismatch raises NoSuchMethodException, which the callers swallow, so
     * the call does nothing.
     */
    private static final String method_init = "init";
    private static final String method_doNetworkDiagnose = "doNetworkDiagnose";
    private static final String method_doActiveTest = "doActiveTest";
    private static final String method_doActiveTestImmediately = "doActiveTestImmediately";
    private static final String method_encryptString = "encryptString";

    /**
     * Maps a class name to its loaded Class so the class loader is asked once per name; only
     * getClassForName reads or writes it.
     */
    private static final HashMap<String, Class> CLASS_CACHE = new HashMap<>(2);

    /**
     * Evaluated once, when the class is initialised, so later config changes are not seen; when
     * true, every entry point except init returns early.
     */
    static boolean is_disallow_dt = ConfigSwitch.isEnabled("performanceReporter", "netWorkDetect",
            "dttestHz", "", "0");
    private static final String TAG = "JdDTSdk";

    public static void init(Context context, boolean debug) {
        // init is gated only by bundle readiness, not by is_disallow_dt.
        try {
            String bundleName = AuraBundleInfos.getBundleNameFromBundleId(128);
            // Returning here means the helper class is never looked up or loaded while the bundle
            // is unprepared.
            if (!AuraBundleConfig.getInstance().isBundlePreparedV2(bundleName)) {
                return;
            }
            Method method = getMethod(CLASS_NAME, method_init, Context.class, boolean.class);
            if (method != null) {
                // The receiver is null because the target is static.
                method.invoke(null, context, debug);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 设置线程模式
     */
    public static void setThreadMode(int mode) {
        JdDTSdk.mode = mode;
    }

    /**
     * 返回线程模式值
     */
    public static int getMode() {
        return mode;
    }

    /**
     * 进行网络拨测
     */
    public static void doNetworkDiagnose(IResultListener listener) {
        try {
            if (is_disallow_dt) {
                return;
            }
            String bundleName = AuraBundleInfos.getBundleNameFromBundleId(128);
            if (!AuraBundleConfig.getInstance().isBundlePreparedV2(bundleName)) {
                return;
            }
            Method method = getMethod(CLASS_NAME, method_doNetworkDiagnose,
                    IResultListener.class);
            if (method != null) {
                method.invoke(null, listener);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 主动拨测
     */
    public static void doActiveTest() {
        try {
            if (is_disallow_dt) {
                return;
            }
            String bundleName = AuraBundleInfos.getBundleNameFromBundleId(128);
            if (!AuraBundleConfig.getInstance().isBundlePreparedV2(bundleName)) {
                return;
            }
            Method method = getMethod(CLASS_NAME, method_doActiveTest);
            if (method != null) {
                method.invoke(null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 立即执行主动拨测任务
     */
    public static void doActiveTestImmediately() {
        try {
            if (is_disallow_dt) {
                return;
            }
            String bundleName = AuraBundleInfos.getBundleNameFromBundleId(128);
            if (!AuraBundleConfig.getInstance().isBundlePreparedV2(bundleName)) {
                return;
            }
            Method method = getMethod(CLASS_NAME, method_doActiveTestImmediately);
            if (method != null) {
                method.invoke(null);
            }
        } catch (Exception e) {
        }
    }

    public static String encryptString(String string) {
        try {
            if (is_disallow_dt) {
                return "";
            }
            String bundleName = AuraBundleInfos.getBundleNameFromBundleId(128);
            if (!AuraBundleConfig.getInstance().isBundlePreparedV2(bundleName)) {
                return "";
            }
            Method method = getMethod(CLASS_NAME, method_encryptString, String.class);
            if(method != null) {
                // String.valueOf turns a null result into the text "null" rather than returning
                // null.
                return String.valueOf(method.invoke(null, string));
            }
        } catch (Exception e) {
        }
        // Also reached when any step throws, so callers cannot tell a failure from a disabled
        // switch.
        return "";
    }


    /**
     * 获取一个类对象，如果有缓存则返回缓存，没有才通过类加载器加载
     */
    public static Class getClassForName(String clsName) throws ClassNotFoundException {
        Class cls = CLASS_CACHE.get(clsName);
        // On a cache miss the class is loaded and stored; on a hit no loader call is made.
        if (cls == null) {
            Application application = JdSdk.getInstance().getApplication();
            // A failed load throws ClassNotFoundException, which propagates through getMethod to
            // the callers' catch blocks; nothing is cached, so the next call tries again.
            cls = application.getClassLoader().loadClass(clsName);
            // 放入缓存
            if (cls != null) {
                CLASS_CACHE.put(clsName, cls);
            }
        }
        return cls;
    }

    /**
     * 通过类名、方法名，以及参数列表返回一个方法对象
     */
    public static Method getMethod(String clsName, String methodName, Class<?>... clsParams)
            throws ClassNotFoundException, NoSuchMethodException {
        Method method = null;
        Class cls = getClassForName(clsName);
        if (cls != null) {
            // Class.getMethod finds public methods only and needs exact parameter types; for
            // example, init must be looked up with primitive boolean, not Boolean.
            method = cls.getMethod(methodName, clsParams);
        }
        return method;
    }
}
