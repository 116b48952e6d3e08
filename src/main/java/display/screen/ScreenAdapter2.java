/*
 * Works out screen adaptation switches. Each synchronized method computes its value once, using
 * the platform environment, the build type and values from k.e or b_2.a, and caches it in a
 * checked/value pair of static fields.
 */
package display.screen;

import androidx.core.graphics.k;

import com.jd.lib.un.utils.UnAndroidUtils;
import com.weltetia.jdsdk.IPlatformEnv;
import com.weltetia.jdsdk.JdSdk;

/**
 * 标准屏幕自适应相关处理
 */
public final class ScreenAdapter2 {
    /**
     * Each flag pair stores the computed value and whether it has been computed.
     */
    public static boolean largeScreenChecked = false;
    public static boolean largeScreenCompat = false;
    public static boolean screenAdapterChecked = false;
    public static boolean screenAdapterEnabled = false;


    /**
     * 大屏适配（由平台环境决定，未设置平台环境时为false）
     *
     * @return true 为开启
     */
    public static boolean isLargeScreenCompat() {
        // Unlike the two methods below, this one is not cached and asks the platform environment
        // on every call.
        IPlatformEnv env = JdSdk.getInstance().getPlatformEnv();
        return env != null && env.useLargeScreenCompat();
    }

    /**
     * 标准屏幕适配能力（总开关开启后再按设备类型判断，结果只计算一次）
     *
     * @return true 为开启
     */
    public static synchronized boolean isScreenAdapterEnabled() {
        // The class lock lets only the first caller compute the value; every later call returns the
        // stored result, so config changes are not picked up.
        if (!screenAdapterChecked) {
            // The flag is set before computing, so if a lookup throws, every later call returns
            // false without retrying.
            screenAdapterChecked = true;
            // Debug builds, or package type 0, pass "1" instead of "0" as the fourth argument to
            // every k.e call.
            boolean dDefault = JdSdk.getInstance().getBuildConfigDebug() || JdSdk.getInstance().getPkgType() == 0;
            screenAdapterEnabled = k.e("abTest", "screenAdapter", "enable", dDefault ? "1" : "0", "1");
            // A device-specific switch replaces the overall one only when the overall one is on.
            // Device types other than 1, 2 and 3 keep the overall value.
            if (screenAdapterEnabled) {
                int deviceType = UnAndroidUtils.getDeviceType();
                switch (deviceType) {
                    case 1: // 手机
                        screenAdapterEnabled = k.e("abTest", "screenAdapter", "enablePhone",
                                dDefault ? "1" : "0", "1");
                        break;
                    case 3: // 折叠屏
                        screenAdapterEnabled = k.e("abTest",
                                "screenAdapter",
                                "enableFold",
                                dDefault ? "1" : "0",
                                "1");
                        break;
                    case 2: // 平板
                        screenAdapterEnabled = k.e("abTest",
                                "screenAdapter",
                                "enableTablet",
                                dDefault ? "1" : "0",
                                "1");
                        break;
                    default:
                        break;
                }

            }
        }
        return screenAdapterEnabled;
    }


    /**
     * 是否开启小屏缩放（largeScreenCompatV2 配置，结果只计算一次）
     *
     * @return true 为开启
     */

    public static synchronized boolean isLargeScreenCompatV2() {
        // The same pattern: the flag is set first, and the cached value is returned on every later
        // call.
        if (!largeScreenChecked) {
            largeScreenChecked = true;
            largeScreenCompat = androidx.core.text.b_2.a("abTest", "largeScreenCompatV2", "scaleSmallScreen", "0", "1");
        }
        return largeScreenCompat;
    }

}
