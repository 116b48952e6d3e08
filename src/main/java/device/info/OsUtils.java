/*
 * Reads and caches device and app facts: package name, app version, CPU model, core count and peak
 * clock, total RAM, a vendor-specific ROM version and whether the app's native libraries are
 * 64-bit. Each getter first checks a static field and returns it when already filled. The CPU
 * model, peak clock and ROM version also set a loaded flag, so an empty result is not looked up
 * again. Values come from the app's PackageManager, Build fields, /proc and /sys files, and system
 * properties read through reflection. Most failures are swallowed and give "", "0" or 1 instead of
 * an exception.
 */
package device.info;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import app.aura.config.AuraSecurityConfig;

import com.weltetia.sdk.baseinfo.BaseInfoForThird;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jma.util.MivaRen;

import perfcore.PerformanceCore;

/**
 * OSUtils util.
 */
public final class OsUtils {

    /**
     * Each loaded flag is set after the first lookup, even when it found nothing, so an empty
     * value is not read again.
     */
    public static String cpuModel;
    public static boolean cpuModelLoaded;
    public static String romVersion;
    public static boolean romVersionLoaded;
    public static String cpuMaxFreq;
    public static boolean cpuMaxFreqLoaded;
    /**
     * Has no loaded flag, so a failed lookup leaves it empty and the next call asks the system
     * again.
     */
    public static String totalMemory;
    /**
     * An empty string means not yet resolved; the getters fill these on first success.
     */
    public static String appVersionName = "";
    public static String appVersionCode = "";
    public static String packageName = "";
    /**
     * Volatile so that a value written by one thread is seen by others, though two threads may
     * both compute it at first.
     */
    public static volatile String appArch;

    /**
     * Resolves the package name once and caches it. Falls back to MivaRen.appContext when the
     * PerformanceCore application is null. If both are null, the exception is swallowed and "" is
     * returned, so later calls try again.
     */
    public static String getPackageName() {
        String result = "";
        try {
            // Only the first successful call does the lookup; after that the cached name is
            // returned.
            if (TextUtils.isEmpty(packageName)) {
                Context application = PerformanceCore.getInstance().application;
                if (application == null) {
                    application = MivaRen.appContext;
                }
                // If both contexts are null this throws, the catch returns "", and the field stays
                // empty for a later try.
                String name = application.getPackageName();
                packageName = TextUtils.isEmpty(name) ? "" : name;
            }

            result = packageName;
        } catch (Exception ignored) {
        }

        return result;
    }

    /**
     * DecimalFormat is not thread-safe, so each thread gets its own. The "0.0" pattern keeps one
     * decimal digit and rounds half-even.
     */
    public static final ThreadLocal decimalFormatHolder = new ThreadLocal() {
        @Override
        public final Object initialValue() {
            try {
                return new DecimalFormat("0.0");
            } catch (Exception ignored) {
            }
            return new DecimalFormat("0.0");
        }

    };

    /**
     * Returns number / per with one decimal, for example 2841600 / 1000000 gives "2.8". A zero
     * divisor, or any failure, gives "0".
     */
    public static String divideToString(double number, long per) {
        if (per != 0L) {
            try {
                return ((DecimalFormat) decimalFormatHolder.get()).format(number / per);
            } catch (Exception ignored) {
            }
        }
        return "0";
    }

    public static String getAppVersionCode() {
        String versionCode = "";
        try {
            if (TextUtils.isEmpty(appVersionCode)) {
                // Calls getPackageName, which may fall back to another context, but this line
                // still needs the PerformanceCore application to be non-null, or the catch returns
                // "".
                PackageInfo packageInfo = PerformanceCore.getInstance().application.getPackageManager().getPackageInfo(getPackageName(), 0);
                if (packageInfo == null) {
                    return "";
                }
                appVersionCode = packageInfo.versionCode + "";
            }

            versionCode = appVersionCode;

        } catch (Exception ignored) {
        }

        return versionCode;
    }

    /**
     * The model is fixed on the first call, even if empty. From Android 12 (S) it uses
     * Build.SOC_MODEL, and older versions read /proc/cpuinfo. For one vendor, a SoC model with no
     * digit is swapped for the cpuinfo Hardware value.
     */
    public static String getCpuModel() {
        String model = "";
        if (TextUtils.isEmpty(cpuModel) && !cpuModelLoaded) {

            // The manufacturer is fetched through a helper whose string argument is passed
            // unchanged; only its lowercased result is compared.
            String vendor = BaseInfoForThird.getDeviceManufacture("com/weltetia/wireless/libs/jdperformancesdk/c/h.e");

            try {

                if(TextUtils.equals("huawei", !TextUtils.isEmpty(vendor)?vendor.toLowerCase():"")) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        model = Build.SOC_MODEL;
                        try {
                            // A SoC model without any digit is not useful; fall back to /proc/cpuinfo
                            Pattern pattern = Pattern.compile(".*[0-9].*");
                            // An empty SOC_MODEL is kept as is; only a non-empty one without a
                            // digit triggers the fallback.
                            if(!TextUtils.isEmpty(model)) {
                                Matcher matcher = pattern.matcher(model);
                                if (!matcher.matches()){
                                    model = getCpuHardware();
                                }
                            }
                        }catch (Exception ignored){

                        }
                    }else {
                        model = getCpuHardware();
                    }
                    AuraSecurityConfig.logDebug("OSUtils", "getCpuModel = " + model);
                }else{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        model = Build.SOC_MODEL;
                    }else {
                        model = getCpuHardware();
                    }
                }

            } catch (Exception ignored) {
            }

            // Written even when every lookup failed, so the empty string is cached with the flag.
            cpuModel = model;
            AuraSecurityConfig.logDebug("OSUtils", "getCpuModel = " + cpuModel);
            cpuModelLoaded = true;
        }
        return cpuModel;
    }

    /**
     * Runs "cat /proc/cpuinfo" as a child process and takes the text after the first colon on the
     * first line containing "Hardware". For "Hardware\t: XYZ" it returns "XYZ". If there is no
     * such line, or no colon, the result is "".
     */
    public static String getCpuHardware() {
        String cpuHardwareModel = "";
        InputStream inputStream = null;
        BufferedReader reader = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            inputStream = process.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            while ((line = reader.readLine()) != null) {
                if (line.contains("Hardware")) {
                    String[] split = line.split(":");
                    cpuHardwareModel = split[1].trim();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
            }
            // Destroying the process after closing its output stream frees the child even when the
            // read stopped early at the break.
            if (process != null) {
                process.destroy();
            }
        }
        return cpuHardwareModel;
    }

    /**
     * Counts the entries in /sys/devices/system/cpu whose whole name is "cpu" plus one digit, so
     * "cpufreq" and "cpuidle" are skipped. If the directory cannot be listed, listFiles returns
     * null, the exception is caught and 1 is returned.
     */
    public static int getCpuCoreCount() {
        try {
            File cpuDir = new File("/sys/devices/system/cpu/");

            class CpuDirFilter implements FileFilter {
                @Override
                public boolean accept(File pathname) {
                    if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            }

            File[] filteredFiles = cpuDir.listFiles(new CpuDirFilter());
            return filteredFiles.length;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 1;
    }


    public static String getCpuMaxFreq() {
        if (TextUtils.isEmpty(cpuMaxFreq) && !cpuMaxFreqLoaded) {
            long freq = 0;
            BufferedReader reader = null;
            FileReader fileReader = null;
            try {
                // Uses the highest-numbered core, for example cpu7 when eight entries match. A
                // count of 0 gives -1 and skips the read, leaving freq at 0.
                int count = getCpuCoreCount() - 1;
                if (count >= 0) {
                    File file = new File("/sys/devices/system/cpu/cpu" + count + "/cpufreq/cpuinfo_max_freq");
                    //尝试读取数据
                    if (file.isFile()) {
                        fileReader = new FileReader(file);
                        reader = new BufferedReader(fileReader);
                        // cpuinfo_max_freq is in kHz, so the division by 1,000,000 below gives
                        // GHz.
                        freq = Long.parseLong(reader.readLine().trim());
                        AuraSecurityConfig.logDebug("OSUtils", "getCpuMaxFreq result= " + freq);
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fileReader != null) {
                    try {
                        fileReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }


            // A missing file leaves freq at 0, which formats as "0.0" and is cached as the final
            // value.
            cpuMaxFreq = divideToString(freq, 1000000L);

            cpuMaxFreqLoaded = true;
            AuraSecurityConfig.logDebug("OSUtils", "getCpuMaxFreq = " + cpuMaxFreq);
        }
        return cpuMaxFreq;
    }

    /**
     * Converts ActivityManager's totalMem from bytes to GiB with one decimal. For example,
     * 8,000,000,000 / 1,073,741,824 ≈ 7.45 gives "7.5". Any failure returns "0" without caching.
     */
    public static String getTotalMemory(Context context) {
        try {
            if (!TextUtils.isEmpty(totalMemory)) {
                return totalMemory;
            }

            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(info);

            totalMemory = divideToString(info.totalMem, 1024 * 1024 * 1024L);
            AuraSecurityConfig.logDebug("OSUtils", "getTotalMemory = " + totalMemory);
            return totalMemory;
        } catch (Exception ignored) {
        }

        return "0";

    }

    public static String getAppVersionName() {
        String versionName = "";
        try {
            if (TextUtils.isEmpty(appVersionName)) {
                PackageInfo packageInfo = PerformanceCore.getInstance().application.getPackageManager().getPackageInfo(getPackageName(), 0);
                if (packageInfo == null) {
                    return "";
                }
                // Concatenating with "" turns a null versionName into the text "null", which is
                // then cached.
                appVersionName = packageInfo.versionName + "";
            }


            versionName = appVersionName;
        } catch (Exception ignored) {
        }

        return versionName;
    }

    /**
     * Picks a system property key from the lowercased manufacturer; four known names each map to
     * their own key. The result, possibly "", is cached with the loaded flag.
     */
    public static String getRomVersion() {
        if (TextUtils.isEmpty(romVersion) && !romVersionLoaded){
            String vendor = BaseInfoForThird.getDeviceManufacture("com/weltetia/wireless/libs/jdperformancesdk/c/h.g");
            String type = null;
            if (!(TextUtils.isEmpty(vendor))){
                String formatVendor = vendor.toLowerCase();
                switch (formatVendor){
                    case "vivo":
                        type = "ro.vivo.os.version";
                        break;
                    case "xiaomi":
                        type = "ro.mi.os.version.code";
                        break;
                    case "oppo":
                        type = "ro.build.version.opporom";
                        break;
                    case "honor":
                        type = "ro.build.version.magic";
                        break;
                    default:
                        break;
                }
            }
            // Unknown vendors get an empty version without querying any property
            romVersion = type == null ? "" : getSystemProperty(type);
            romVersionLoaded = true;
        }

        return romVersion;
    }

    /**
     * Calls the hidden static android.os.SystemProperties.get(String) through reflection. The
     * class object passed to invoke is ignored because the method is static. A null or empty
     * value, or any Throwable, gives "".
     */
    public static String getSystemProperty(String propName) {
        String line;
        try {
            Class<?> mClassType = Class.forName("android.os.SystemProperties");
            Method getMethod = mClassType.getDeclaredMethod("get", new Class[]{String.class});
            line = (String)getMethod.invoke(mClassType, new Object[]{propName});
            return TextUtils.isEmpty(line)? "" : line;
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
        return "";
    }

    /**
     * Returns "1" when the last segment of nativeLibraryDir contains "64", else "0". For example
     * "/data/app/x/lib/arm64" gives "1" and ".../lib/arm" gives "0". A null context or failed
     * lookup returns "0" without caching, so the next call tries again.
     */
    public static String getAppArch(Context context) {

        if (TextUtils.isEmpty(appArch)) {
            if(AuraSecurityConfig.logLevel > 0)
                AuraSecurityConfig.logInfo("OSUtils", "sAppArch is empty");

            if (context != null) {
                try {
                    ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_SHARED_LIBRARY_FILES);
                    if (!TextUtils.isEmpty(appInfo.nativeLibraryDir)) {
                        String[] arch_strs = appInfo.nativeLibraryDir.split("/");

                        if (arch_strs.length > 0) {
                            String app_arch_str = arch_strs[arch_strs.length - 1];
                            if (app_arch_str.contains("64")) {
                                appArch = "1";
                            } else {
                                appArch = "0";
                            }
                            return appArch;
                        }
                    }
                } catch (Exception error) {
                }
            }
            return "0";
        } else {
            return appArch;
        }
    }
}
