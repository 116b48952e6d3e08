/*
 * Supplies device and OS details to a crash-report SDK through the IBasicInfoProvider callbacks,
 * logging each call by name. SDK level, release string, brand, manufacturer, model, ABIs, OS
 * fingerprint, storage size and total memory are kept in public static fields shared by every
 * instance. Each is filled lazily on the first call that finds its field empty or non-positive.
 * Values that need a Context take it from CrashReportRuntime.getContext(); failures are reported
 * through CrashReportRuntime.onException() and a neutral fallback is returned. Root detection
 * combines a file-path probe over SU_BINARY_PATHS with a build-tag test, reachable both statically
 * and through isRoot().
 */
package app.crash2;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.appcompat.widget.PathCheck;

import app.cashier.CashierLogger;

import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.baseinfo.BaseInfoForThird;
import com.weltetia.sdk.jdcrashreport.CrashReportRuntime;
import com.weltetia.sdk.jdcrashreport.basicinfo.protocol.IBasicInfoProvider;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Device infomation provider.
 */
public class DeviceInfoProvider implements IBasicInfoProvider {

    // store total memory size.
    public static long memTotalSize;

    // manufacturer.
    public static String manufacturer = "";
    // brand.
    public static String brand = "";
    // model.
    public static String model = "";

    // supported abis.
    public static String[] supportedAbis;

    // store internal storage size.
    public static long internalStorageSize;

    // sdk version,e.g. 26
    public static int sdkVersion;

    // android version,e.g. 8.1.0
    public static String androidVersion = "";

    // OSFingerprint
    public static String osFingerprint = "";

    // possible names of su.
    public static final String[] SU_BINARY_PATHS = {
            "/su",
            "/su/bin/su",
            "/sbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/data/local/su",
            "/system/xbin/su",
            "/system/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/system/bin/cufsdosck",
            "/system/xbin/cufsdosck",
            "/system/bin/cufsmgr",
            "/system/xbin/cufsmgr",
            "/system/bin/cufaevdd",
            "/system/xbin/cufaevdd",
            "/system/bin/conbb",
            "/system/xbin/conbb"};

    /**
     * True if any listed path passes PathCheck.exists, or if the build tags contain "test-keys". The loop
     * stops at the first match. A null Build.TAGS only skips the tag check.
     */
    public static boolean hasRootTraces() {
        boolean superSuTracesExist = false;
        for (String binaryPath : SU_BINARY_PATHS) {
            if (PathCheck.exists(binaryPath)) {
                superSuTracesExist = true;
                break;
            }
        }
        // The tag test runs even when a path already matched; either check can set the result to
        // true, but neither can clear it.
        boolean result = superSuTracesExist;
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            result = true;
        }
        return result;
    }

    @Override
    public String getAndroidId() {
        CashierLogger.logLongString("DefaultBasicInfoProvide getAndroidId");
        return "";
    }

    @Override
    public int getAndroidSDKVersion() {
        CashierLogger.logLongString("DefaultBasicInfoProvide getAndroidSDKVersion");
        // Zero marks the field as unset, so Build.VERSION.SDK_INT is copied on the first call and
        // the stored value is returned afterwards.
        if (0 == sdkVersion) {
            sdkVersion = Build.VERSION.SDK_INT;
        }
        return sdkVersion;
    }

    @Override
    public String getAndroidVersion() {
        CashierLogger.logLongString("DefaultBasicInfoProvide getAndroidVersion");
        // Empty means unset; a null or empty RELEASE is stored as "", which keeps this check true,
        // so the next call reads the build value again.
        if (TextUtils.isEmpty(androidVersion)) {
            String ver = Build.VERSION.RELEASE;
            if (TextUtils.isEmpty(ver)) {
                ver = "";
            }
            androidVersion = ver;
        }
        return androidVersion;
    }

    @Override
    public int getAppVersionCode() {
        CashierLogger.logLongString("DefaultBasicInfoProvide getAppVersionCode");
        return 0;
    }

    @Override
    public String getAppVersionName() {
        CashierLogger.logLongString("DefaultBasicInfoProvide getAppVersionName");
        return "";
    }

    @Override
    public String getBatteryLevel() {
        CashierLogger.logLongString("DefaultBasicInfoProvide getBatteryLevel");
        // The battery values are constants: "unknown" for level and -1 for plug and status, with
        // no system query behind them.
        return "unknown";
    }

    @Override
    public int getBatteryPlugged() {
        CashierLogger.logLongString("DefaultBasicInfoProvide getBatteryPlugged");
        return -1;
    }

    @Override
    public int getBatteryStatus() {
        CashierLogger.logLongString("DefaultBasicInfoProvide getBatteryStatus");
        return -1;
    }

    @Override
    public float getDensity() {
        CashierLogger.logLongString("DefaultBasicInfoProvide getDensity");
        Context context = CrashReportRuntime.getContext();
        // metrics stays null when there is no context or the resource lookup throws, and both
        // cases fall through to the default density of 1.0.
        DisplayMetrics metrics = null;
        if (context == null) {
            CashierLogger.logLongMessage("context is null");
        } else {
            try {
                metrics = context.getResources().getDisplayMetrics();
            } catch (Exception e) {
                // The exception is reported to the crash runtime and metrics stays null.
                CrashReportRuntime.onException();

            }
        }
        if (metrics == null) {
            return 1.f;
        }
        return metrics.density;
    }

    @Override
    public String getDeviceBrand() {
        CashierLogger.logLongString("DefaultBasicInfoProvide getDeviceBrand");
        if (TextUtils.isEmpty(brand)) {
            // A null or empty result is normalised to "", and since that still counts as empty,
            // the lookup repeats on later calls.
            String temp = BaseInfoForThird.getDeviceBrand("jdcrashreport/a/a.getDeviceBrand");
            if (TextUtils.isEmpty(temp)) {
                temp = "";
            }
            brand = temp;
        }
        return brand;
    }

    @Override
    public String getDeviceManufacture() {
        CashierLogger.logLongString("DefaultBasicInfoProvide getDeviceManufacture");
        if (TextUtils.isEmpty(manufacturer)) {
            String temp = BaseInfoForThird.getDeviceManufacture("jdcrashreport/a/a.getDeviceManufacture");
            if (TextUtils.isEmpty(temp)) {
                temp = "";
            }
            manufacturer = temp;
        }
        return manufacturer;
    }

    @Override
    public String getDeviceModel() {
        CashierLogger.logLongString("DefaultBasicInfoProvide getDeviceModel");
        if (TextUtils.isEmpty(model)) {
            // For this one brand, the model is first read from the system property
            // ro.product.marketname through reflection on android.os.SystemProperties.get(key,
            // default). Any Throwable is logged and leaves temp empty.
            if ("xiaomi".equalsIgnoreCase(getDeviceBrand())) {
                String temp = "";
                try {
                    Class clazz = Class.forName("android.os.SystemProperties");
                    Method get = clazz.getMethod("get", String.class, String.class);
                    temp = (String) get.invoke(null, "ro.product.marketname", "");
                } catch (Throwable e) {
                    CashierLogger.logLongMessage("An exception happends when call get(), key='ro.product.marketname':\n" + e.toString());
                }
                // model becomes "" when the property is missing or the read failed, so the check
                // below falls back to the SDK model lookup.
                model = temp;
            }
            if (TextUtils.isEmpty(model)) {
                // The result is stored as returned. A null or empty value keeps the outer check
                // true, so the whole lookup, including the property read, runs again on the next
                // call.
                model = BaseInfoForThird.getDeviceModel("jdcrashreport/a/a.getDeviceModel");
            }
        }

        return model;
    }

    @Override
    public String[] getDeviceSuppportedABIs() {
        CashierLogger.logLongString("DefaultBasicInfoProvide getDeviceSuppportedABIs");
        // Null or an empty array counts as unset. The returned array is the static field itself,
        // so every caller gets the same instance.
        if (null == supportedAbis || supportedAbis.length == 0) {
            supportedAbis = Build.SUPPORTED_ABIS;
        }
        return supportedAbis;
    }

    @Override
    public String getDisplayMetrics() {
        CashierLogger.logLongString("DefaultBasicInfoProvide getDisplayMetrics");
        Context context = CrashReportRuntime.getContext();
        DisplayMetrics metrics = null;
        if (context == null) {
            CashierLogger.logLongMessage("context is null");
        } else {
            try {
                metrics = context.getResources().getDisplayMetrics();
            } catch (Exception e) {
                CrashReportRuntime.onException();
            }
        }
        // A missing context or a failed lookup gives an empty string; otherwise the format is
        // width*height in pixels, e.g. 1080 and 2340 give "1080*2340".
        if (metrics == null) {
            return "";
        }
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    @Override
    public String getDisplayMetricsWithNavigationBar() {
        CashierLogger.logLongString("DefaultBasicInfoProvide getDisplayMetricsWithNavigationBar");
        return "";
    }

    @Override
    public long getInternalStorageSize() {
        CashierLogger.logLongString("DefaultBasicInfoProvide getInternalStorageSize");
        // Non-positive means unset. The size is block size times block count for the data
        // directory, e.g. 4096-byte blocks × 30,000,000 blocks = 122,880,000,000 bytes, computed
        // in long arithmetic.
        if (internalStorageSize <= 0) {
            File home = Environment.getDataDirectory();
            try {
                String path = home.getPath();
                StatFs phoneStatFs = new StatFs(path);
                long blockCount = phoneStatFs.getBlockCountLong();
                long blockSize = phoneStatFs.getBlockSizeLong();
                internalStorageSize = blockSize * blockCount;
            } catch (Exception e) {
                CrashReportRuntime.onException();
                // The failure returns 0 without writing the field, so the next call tries again.
                return 0;
            }
        }
        return internalStorageSize;
    }

    @Override
    public long getMemAvailSize() {
        CashierLogger.logLongString("DefaultBasicInfoProvide getMemAvailSize");
        // Available memory is not cached and is queried on every call; 0 is returned when there is
        // no context or the query throws.
        long availMem = 0;
        try {
            if (CrashReportRuntime.getContext() == null) {
                CashierLogger.logLongMessage("getMemAvailSize context is null");
                return availMem;
            }
            ActivityManager activityManager = (ActivityManager) CrashReportRuntime.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            availMem = memoryInfo.availMem;
        } catch (Exception e) {
            CrashReportRuntime.onException();
        }
        return availMem;
    }

    @Override
    public long getMemTotalSize() {
        CashierLogger.logLongString("DefaultBasicInfoProvide getMemTotalSize");
        // Total memory is cached the same way as storage size; a missing context or an exception
        // returns 0 and leaves the field unset, so the next call retries.
        if (memTotalSize <= 0) {
            if (CrashReportRuntime.getContext() == null) {
                CashierLogger.logLongMessage("getMemTotalSize context is null");
                return 0;
            }
            try {
                ActivityManager activityManager = (ActivityManager) CrashReportRuntime.getContext().getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(memoryInfo);
                memTotalSize = memoryInfo.totalMem;
            } catch (Exception e) {
                CrashReportRuntime.onException();
                return 0;
            }
        }
        return memTotalSize;
    }

    @Override
    public String getNetworkType() {
        CashierLogger.logLongString("DefaultBasicInfoProvide getNetworkType");
        return "";
    }

    @Override
    public String getOSFingerprint() {
        CashierLogger.logLongString("DefaultBasicInfoProvide getOSFingerprint");
        // Same lazy pattern as brand: a null or empty fingerprint is stored as "" and fetched
        // again on the next call.
        if (TextUtils.isEmpty(osFingerprint)) {
            String temp = BaseInfoForThird.getOSFingerprint("jdcrashreport/a/a.getOSFingerprint");
            if (TextUtils.isEmpty(temp)) {
                temp = "";
            }
            osFingerprint = temp;
        }
        return osFingerprint;
    }

    @Override
    public String getOSName() {
        CashierLogger.logLongString("DefaultBasicInfoProvide getOSName");
        return "";
    }

    @Override
    public String getRomName() {
        CashierLogger.logLongString("DefaultBasicInfoProvide getRomName");
        return "";
    }

    @Override
    public List<ActivityManager.RunningServiceInfo> getRunningServices(Context context) {
        CashierLogger.logLongString("DefaultBasicInfoProvide getRunningServices");
        // A new empty list, not null, is returned when the context is missing.
        if (context == null) {
            CashierLogger.logLongMessage("getRunningServices context is null");
            return new ArrayList<>();
        }

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE is passed as the maximum number of services to return.
        return BaseInfo.getRunningServicesWithAOP(activityManager, Integer.MAX_VALUE);
    }

    @Override
    public boolean isRoot() {
        CashierLogger.logLongString("DefaultBasicInfoProvide isRoot");
        // Each call re-runs the file and tag probes; the result is not cached.
        return hasRootTraces();
    }

}
