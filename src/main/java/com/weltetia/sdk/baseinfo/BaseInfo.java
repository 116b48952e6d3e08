/*
 * Answers questions about the device, the app, its process, screen, battery, CPU, memory and
 * network by reading Android services, Build fields and system files. When the context is missing
 * or a read fails, it gives a neutral value: an empty string, 0, -1 or an empty list. init stores
 * the Application context that most reads use and registers AppForeBackgroundSwitchMonitor, and a
 * BaseInfoConfig adds a privacy check and an invoke controller. The identifying getters (Android
 * id, serial, MACs, OAID, IP addresses) pass through privacyValue, which returns empty unless the
 * user agreed and the key is allowed, and otherwise records the read for the logout report and
 * forwards it to the invoke callback.
 */
package com.weltetia.sdk.baseinfo;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.jd.android.sdk.coreinfo.ScreenSize;
import com.jd.android.sdk.coreinfo.entity.RomInfo;
import com.jd.android.sdk.oaid.OaidInfo;
import com.jd.android.sdk.oaid.OaidInfoRequestListener;
import com.weltetia.sdk.baseinfo.callbacks.InvokeCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Device, app and network facts read from the running system. Values that identify the user (ids, addresses)
 * are given only after the privacy agreement, and each read is recorded and passed to the invoke callback.
 */
public final class BaseInfo {
    /** App types of the package family; this package is the main app. */
    private static final int APP_TYPE_MAIN = 1;

    /**
     * Set by setContext or init and null until then. The methods that use it copy it to a local
     * first, so one null check covers the whole call.
     */
    private static volatile Context context;
    private static volatile boolean initialized;
    /**
     * Used by isAgreedPrivacy only when no config with a privacy check is present.
     */
    private static volatile boolean agreedPrivacy;
    private static volatile BaseInfoConfig config;
    private static volatile InvokeCallback invokeCallback;
    private static volatile String oaid = "";
    /**
     * Memory thresholds in GB for getDeviceLevel, changed by setDeviceLevelThreshold.
     */
    private static int highLevelMemGb = 6;
    private static int midLevelMemGb = 4;
    /**
     * Guarded by its own monitor, which also guards lastPrivacyRecords. It grows by one entry per
     * allowed privacyValue call until the logout read empties it.
     */
    private static final List<JSONObject> privacyRecords = new ArrayList<>();
    private static JSONArray lastPrivacyRecords = new JSONArray();

    private BaseInfo() {
    }

    /**
     * Stores the context without registering the monitor or marking the class initialized.
     */
    public static void setContext(Application application) {
        context = application;
    }

    public static void init(Application application) {
        context = application;
        AppForeBackgroundSwitchMonitor.init(application);
        initialized = true;
    }

    /** Starts BaseInfo with the app's checks: the privacy check decides from then on whether the user agreed. */
    public static void init(BaseInfoConfig baseInfoConfig, boolean debug) {
        // The config is kept even when no Application context can be derived. The privacy check
        // and invoke controller then still work, while context-based reads answer their defaults.
        config = baseInfoConfig;
        // Going through getApplicationContext means an Activity passed in the config still yields
        // the Application.
        Context c = baseInfoConfig == null || baseInfoConfig.context == null ? null : baseInfoConfig.context.getApplicationContext();
        if (c instanceof Application) {
            init((Application) c);
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static Context getContext() {
        return context;
    }

    public static void setInvokeCallback(InvokeCallback callback) {
        invokeCallback = callback;
    }

    /** False until a privacy check reports the user's agreement; identifying values stay empty till then. */
    public static boolean isAgreedPrivacy() {
        BaseInfoConfig c = config;
        // A configured privacy check is asked on every call, so a withdrawn agreement takes effect
        // at once; without one, the stored flag answers.
        return c != null && c.privacyCheck != null ? c.privacyCheck.isUserAgreed() : agreedPrivacy;
    }

    // ---- privacy records ----

    private static boolean privacyAllowed(String key) {
        BaseInfoConfig c = config;
        // Agreement is needed first. After that, a configured invoke controller may still refuse a
        // single key, and with no controller every key is allowed.
        return isAgreedPrivacy() && (c == null || c.invokeController == null || c.invokeController.isInvokeAllowed(key));
    }

    private static String privacyValue(String key, String value) {
        // A refused key gives an empty string and leaves no record and no callback.
        if (!privacyAllowed(key)) {
            return "";
        }
        // The caller is found before locking, so the stack walk does not hold the record lock.
        String caller = callerClass();
        synchronized (privacyRecords) {
            try {
                // Each record holds the key, the calling class and the time in milliseconds since
                // the epoch.
                privacyRecords.add(new JSONObject().put("key", key).put("caller", caller).put("time", System.currentTimeMillis()));
            } catch (JSONException ignored) {
                // keys and values are plain strings and numbers
            }
        }
        InvokeCallback callback = invokeCallback;
        if (callback != null) {
            // The callback runs outside the lock on the calling thread, with null turned into an
            // empty string as for the return value.
            callback.onInvokeMethod(key, caller, value == null ? "" : value);
        }
        return value == null ? "" : value;
    }

    private static String callerClass() {
        // Frame 0 is callerClass itself, followed by privacyValue and a getter such as
        // getAndroidId, all in BaseInfo. The first frame of another class is therefore the outside
        // caller, and an empty string comes back if every frame is BaseInfo's.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        for (StackTraceElement element : stack) {
            if (!element.getClassName().equals(BaseInfo.class.getName())) {
                return element.getClassName();
            }
        }
        return "";
    }

    /** The privacy reads recorded since the last logout; the records start over. */
    public static JSONArray getPrivacyMethodCallRecordsOnLogout() {
        synchronized (privacyRecords) {
            // Copying, clearing and keeping the array all happen under one lock, so a record added
            // concurrently lands either in this array or in the next one, never in both or
            // neither.
            JSONArray array = new JSONArray();
            for (JSONObject record : privacyRecords) {
                array.put(record);
            }
            privacyRecords.clear();
            lastPrivacyRecords = array;
            return array;
        }
    }

    /** The records handed out by the last {@link #getPrivacyMethodCallRecordsOnLogout()}. */
    public static JSONArray getLastTimePrivacyMethodCallRecords() {
        synchronized (privacyRecords) {
            // Returns the very array handed out by the last logout read, not a copy; it is empty
            // before the first one.
            return lastPrivacyRecords;
        }
    }

    // ---- app ----

    public static int getAppType() {
        return APP_TYPE_MAIN;
    }

    public static String getAppPackageName() {
        Context c = context;
        return c == null ? "" : c.getPackageName();
    }

    /**
     * Any lookup failure gives null, which the callers turn into 0 or an empty name.
     */
    private static PackageInfo packageInfo() {
        Context c = context;
        if (c == null) {
            return null;
        }
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    public static Integer getAppVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getAppRealVersionCode() {
        return getAppVersionCode();
    }

    public static String getAppRealVersionName() {
        return getAppVersionName();
    }

    public static long getAppFirstInstallTime() {
        PackageInfo info = packageInfo();
        return info == null ? 0L : info.firstInstallTime;
    }

    public static boolean isPkgInstalled(Context ctx, String packageName) {
        // Null or empty names answer false without asking the package manager.
        if (ctx == null || packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            // The lookup throws NameNotFoundException for an unknown package, so reaching the next
            // line means the package was found.
            ctx.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }

    public static boolean isMainProcess() {
        Context c = context;
        if (c == null) {
            // Without a context, the process counts as the main one.
            return true;
        }
        // From API 28 the name comes straight from Application; before that it is looked up among
        // running processes by pid. A name that cannot be found also counts as main, and any other
        // process of the app, named like "pkg:remote", differs from the package name.
        String name = Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : processName(c);
        return name == null || name.equals(c.getPackageName());
    }

    private static String processName(Context c) {
        ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static boolean isAppForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        // Fills info with this process's importance. Lower numbers mean more important, so
        // foreground and visible both count.
        ActivityManager.getMyMemoryState(info);
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }

    // ---- device and OS ----

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getBuildModel() {
        return Build.MODEL;
    }

    public static String getCertificationModel() {
        return Build.MODEL;
    }

    public static String getDeviceManufacture() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    public static String getBoard() {
        return Build.BOARD;
    }

    public static String getBootloaderVersion() {
        return Build.BOOTLOADER;
    }

    public static String getHardwareName() {
        return Build.HARDWARE;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOSName() {
        return Build.DISPLAY;
    }

    public static String getRomName() {
        return Build.DISPLAY;
    }

    /** The ROM: its display name and incremental version. */
    public static RomInfo getRomInfo() {
        return new RomInfo(Build.DISPLAY, Build.VERSION.INCREMENTAL);
    }

    public static String getOSFingerprint() {
        return Build.FINGERPRINT;
    }

    public static String getOSVersionTags() {
        return Build.TAGS;
    }

    public static String[] getDeviceSuppportedABIs() {
        // The system's array, ordered by preference.
        return Build.SUPPORTED_ABIS;
    }

    public static String getAndroidId() {
        Context c = context;
        // The id is not even read before agreement; privacyValue then checks agreement and the key
        // again.
        String id = c == null || !isAgreedPrivacy() ? "" : Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
        return privacyValue("androidId", id);
    }

    /** The serial is closed to apps since Android 10; answers what the system gives. */
    public static String getHardwareSerialNo() {
        return privacyValue("serial", Build.UNKNOWN);
    }

    /** The Wi-Fi MAC is hidden from apps since Android 6; answers the system's placeholder. */
    public static String getWifiMacAddress() {
        return privacyValue("wifiMac", "02:00:00:00:00:00");
    }

    public static String getBluetoothMac(Context ctx) {
        // The context is not used: the placeholder goes through the same privacy check and record
        // as the Wi-Fi MAC.
        return privacyValue("bluetoothMac", "02:00:00:00:00:00");
    }

    public static String getOAID() {
        // Answers the stored id, which starts empty, after the privacy check.
        return privacyValue("oaid", oaid);
    }

    /**
     * Asks for the advertising id. No id provider is bundled in this build, so the listener hears, on the
     * calling thread, that the device is not supported and the id is empty.
     */
    public static void startRequestOaidInfo(OaidInfoRequestListener listener) {
        if (listener != null) {
            // The answer bypasses privacyValue, so no record is made and no invoke callback runs.
            listener.onResult(new OaidInfo(false, false, oaid));
        }
    }

    public static boolean isRoot() {
        // Any su binary in one of these directories counts as root, and the first one found ends
        // the search.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/vendor/bin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /** Emulator traces: the QEMU pipes. */
    public static boolean checkPipes() {
        return new File("/dev/socket/qemud").exists() || new File("/dev/qemu_pipe").exists();
    }

    /** Emulator traces: the goldfish driver in the kernel's driver list. */
    public static boolean isQEmuDriverFile() {
        // At most 200 lines are read; an unreadable file gives empty text and so false.
        String drivers = readFirstLines(new File("/proc/tty/drivers"), 200);
        return drivers.contains("goldfish");
    }

    public static boolean isNFCAvailable(Context ctx) {
        // A null adapter means the device has no NFC; NFC that is merely switched off still
        // answers true.
        return ctx != null && NfcAdapter.getDefaultAdapter(ctx) != null;
    }

    public static List<Sensor> getSensorList(Context ctx) {
        SensorManager sm = ctx == null ? null : (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        // Gives an empty list rather than null when no sensor service can be had.
        return sm == null ? Collections.<Sensor>emptyList() : sm.getSensorList(Sensor.TYPE_ALL);
    }

    @SuppressWarnings("deprecation")
    public static List<ActivityManager.RunningServiceInfo> getRunningServices(Context ctx) {
        ActivityManager am = ctx == null ? null : (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE sets no limit from this side on how many entries come back.
        return am == null ? new ArrayList<>() : getRunningServicesWithAOP(am, Integer.MAX_VALUE);
    }

    @SuppressWarnings("deprecation")
    public static List<ActivityManager.RunningServiceInfo> getRunningServicesWithAOP(ActivityManager am, int max) {
        List<ActivityManager.RunningServiceInfo> list = am == null ? null : am.getRunningServices(max);
        // Never null: a null answer becomes a new empty list.
        return list == null ? new ArrayList<>() : list;
    }

    // ---- CPU and memory ----

    public static String getCPUNum() {
        return String.valueOf(Runtime.getRuntime().availableProcessors());
    }

    public static String getCpuName() {
        // Scans the first 64 lines for a "Hardware" or "model name" entry and takes the trimmed
        // text after the colon, so "Hardware\t: abc" gives "abc". A matching line without a colon
        // gives an empty string, and no match falls back to Build.HARDWARE.
        for (String line : readFirstLines(new File("/proc/cpuinfo"), 64).split("\n")) {
            if (line.startsWith("Hardware") || line.startsWith("model name")) {
                int i = line.indexOf(':');
                return i < 0 ? "" : line.substring(i + 1).trim();
            }
        }
        return Build.HARDWARE;
    }

    public static String getCPUMaxFreq() {
        return cpuFreq("cpuinfo_max_freq");
    }

    public static String getCpuMinFreq() {
        return cpuFreq("cpuinfo_min_freq");
    }

    public static String getCpuCurFreq() {
        return cpuFreq("scaling_cur_freq");
    }

    private static String cpuFreq(String file) {
        // These sysfs files hold one number in kHz. Only cpu0 is read, and an unreadable file
        // gives an empty string.
        return readFirstLines(new File("/sys/devices/system/cpu/cpu0/cpufreq/" + file), 1).trim();
    }

    private static ActivityManager.MemoryInfo memoryInfo() {
        // Without a context or service, the fields stay at their defaults, so totals read as 0.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        Context c = context;
        ActivityManager am = c == null ? null : (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return info;
    }

    /** Total memory in KB. */
    public static long getMemTotalSize() {
        // Shifting right by 10 divides bytes by 1024: 8589934592 bytes gives 8388608 KB.
        return memoryInfo().totalMem >> 10;
    }

    /** Available memory in KB. */
    public static long getMemAvailSize() {
        return memoryInfo().availMem >> 10;
    }

    /** Internal storage size in bytes. */
    public static Long getRomSize() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            // Block count times block size gives the data partition's total size, not its free
            // space; an error gives 0.
            return stat.getBlockCountLong() * stat.getBlockSizeLong();
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    public static void setDeviceLevelThreshold(int highGb, int midGb) {
        // Nothing orders the two values, so with highGb below midGb, level 2 can never be
        // answered.
        highLevelMemGb = highGb;
        midLevelMemGb = midGb;
    }

    /** 1 high, 2 middle, 3 low end, by total memory against the thresholds (in GB). */
    public static int getDeviceLevel() {
        // Adds 512 MB, expressed in KB, before shifting by 20 (KB to GB), which rounds to the
        // nearest GB. For example, 5872025 KB + 524288 = 6396313, and >> 20 gives 6, so with a
        // threshold of 6 the device is high end.
        long gb = (getMemTotalSize() + (512L << 10)) >> 20;
        if (gb >= highLevelMemGb) {
            return 1;
        }
        return gb >= midLevelMemGb ? 2 : 3;
    }

    /** Reads the memory and CPU facts once, so that later reads are warm. */
    public static void collectInfo() {
        // The return values are dropped, and each of these methods reads the system afresh on
        // every call.
        getMemTotalSize();
        getCpuName();
        getCPUMaxFreq();
    }

    // ---- screen ----

    private static DisplayMetrics metrics() {
        Context c = context;
        // Without a context, the system resources' metrics are used, which describe the default
        // display rather than the app's configuration.
        return c == null ? android.content.res.Resources.getSystem().getDisplayMetrics() : c.getResources().getDisplayMetrics();
    }

    public static float getDensity() {
        return metrics().density;
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** "height*width" in px of the app's display. */
    public static String getDisplayMetrics() {
        DisplayMetrics m = metrics();
        // Height comes first: a portrait display 1080 wide and 2340 high gives "2340*1080".
        return m.heightPixels + "*" + m.widthPixels;
    }

    /** The whole screen in px, system bars included. */
    @SuppressWarnings("deprecation")
    public static ScreenSize getRealScreenSize() {
        Context c = context;
        android.view.WindowManager wm = c == null ? null : (android.view.WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics m = new DisplayMetrics();
        if (wm == null) {
            // With no window service, this falls back to the app metrics, which leave out the
            // system bars.
            m = metrics();
        } else {
            // getRealMetrics includes the system bars, so the height here may exceed the app
            // metrics' height.
            wm.getDefaultDisplay().getRealMetrics(m);
        }
        return new ScreenSize(m.widthPixels, m.heightPixels);
    }

    /** "height*width" in px of the whole screen, navigation bar included. */
    @SuppressWarnings("deprecation")
    public static String getDisplayMetricsWithNavigationBar() {
        Context c = context;
        android.view.WindowManager wm = c == null ? null : (android.view.WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return getDisplayMetrics();
        }
        DisplayMetrics m = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(m);
        return m.heightPixels + "*" + m.widthPixels;
    }

    public static int getStatusBarHeight(Context ctx) {
        if (ctx == null) {
            return 0;
        }
        // The system dimension is looked up by name at run time; a missing id (0) gives 0.
        int id = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? ctx.getResources().getDimensionPixelSize(id) : 0;
    }

    // ---- battery ----

    private static Intent batteryIntent() {
        Context c = context;
        // A null receiver registers nothing and just returns the sticky battery broadcast, so no
        // unregister is needed.
        return c == null ? null : c.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /** Charge in percent, -1 when unknown. */
    public static int getBatteryLevel() {
        Intent intent = batteryIntent();
        if (intent == null) {
            return -1;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Scales the raw level to percent: level 45 of scale 50 gives 90. A missing level or a
        // non-positive scale gives -1.
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }

    public static int getBatteryPlugged() {
        Intent intent = batteryIntent();
        // 0 means running on battery; other values are BatteryManager's plug constants.
        return intent == null ? 0 : intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
    }

    public static int getBatteryStatus() {
        Intent intent = batteryIntent();
        return intent == null ? BatteryManager.BATTERY_STATUS_UNKNOWN
                : intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
    }

    // ---- network ----

    /** "wifi", "4g", "5g", "3g", "2g", "none" or "unknown". */
    @SuppressWarnings("deprecation")
    public static String getNetworkType() {
        Context c = context;
        ConnectivityManager cm = c == null ? null : (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info;
        try {
            // Errors from the service, such as a missing permission, give "unknown".
            info = cm == null ? null : cm.getActiveNetworkInfo();
        } catch (RuntimeException e) {
            return "unknown";
        }
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Only Wi-Fi is told apart by type. Every other connected network is classed by its
        // subtype, and subtypes not listed below, 0 included, give "unknown".
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "2g";
            default:
                return "unknown";
        }
    }

    public static String getNetworkOperatorName(Context ctx) {
        TelephonyManager tm = ctx == null ? null : (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // Both telephony reads answer an empty string when no service can be had.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    public static String getNetworkISO(Context ctx) {
        TelephonyManager tm = ctx == null ? null : (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getNetworkCountryIso();
    }

    /**
     * The device's IPv4 addresses (loopback left out); empty before the privacy agreement or when
     * "netAddress" may not be read, in which case the interfaces are not enumerated.
     */
    public static List<String> getNetAddressesForIPv4() {
        List<String> list = new ArrayList<>();
        // Checked before enumerating, so nothing is read when the key is refused.
        if (!privacyAllowed("netAddress")) {
            return list;
        }
        try {
            // getNetworkInterfaces can return null, and Collections.list then throws. The broad
            // catch turns that, and any socket error, into an empty or partial list.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        list.add(address.getHostAddress());
                    }
                }
            }
        } catch (Exception ignored) {
            // no interfaces readable
        }
        // The joined list goes through privacyValue, so the read is recorded and passed to the
        // callback. An empty result, from no address found or from agreement withdrawn in between,
        // leaves the list empty.
        if (privacyValue("netAddress", String.join(",", list)).isEmpty()) {
            list.clear();
        }
        return list;
    }

    /** The IPv4 addresses joined by commas. */
    public static String getNetAddressInfo() {
        // Joins without spaces; no readable address gives an empty string.
        return String.join(",", getNetAddressesForIPv4());
    }

    private static String readFirstLines(File file, int max) {
        StringBuilder sb = new StringBuilder();
        // try-with-resources closes the reader even when reading stops early at max.
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            // Each kept line gets its newline back, so callers can split on it; a file with fewer
            // lines simply ends the loop.
            for (int i = 0; i < max && (line = reader.readLine()) != null; i++) {
                sb.append(line).append('\n');
            }
        } catch (IOException | RuntimeException ignored) {
            // unreadable on this device
        }
        // Whatever was read before an error is kept, so a failure midway gives partial text.
        return sb.toString();
    }
}
