package com.weltetia.web.sdk.cookie2;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

/**
 * Device checks of the web SDK: Android level, CPU ABI, process and free space.
 */
public final class DeviceUtil2 {

    private static final String[] CORE_ABIS = {"arm64-v8a", "armeabi-v7a", "x86_64", "x86"};

    private static volatile String processName;

    private DeviceUtil2() {
    }

    /** The SDK's cookie store and core need Android 8.0 or later. */
    public static boolean isSupported() {
        return isOreoOrLater();
    }

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** The downloadable core runs on a supported Android level and a CPU it is built for. */
    public static boolean isDongSupported(Context context) {
        return context != null && isSupported() && isCpuAbiSupported(getCpuAbi());
    }

    /** The device's preferred ABI. */
    public static String getCpuAbi() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 ? abis[0] : "";
    }

    /** Whether the device can run native code built for this ABI. */
    public static boolean isCpuAbiSupported(String abi) {
        if (TextUtils.isEmpty(abi)) {
            return false;
        }
        boolean known = false;
        for (String coreAbi : CORE_ABIS) {
            known |= coreAbi.equals(abi);
        }
        if (!known || Build.SUPPORTED_ABIS == null) {
            return false;
        }
        for (String deviceAbi : Build.SUPPORTED_ABIS) {
            if (abi.equals(deviceAbi)) {
                return true;
            }
        }
        return false;
    }

    public static String getProcessName() {
        String name = processName;
        if (name != null) {
            return name;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        } else {
            try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
                byte[] buffer = new byte[256];
                int length = in.read(buffer);
                int end = 0;
                while (end < length && buffer[end] != 0) {
                    end++;
                }
                name = new String(buffer, 0, end, StandardCharsets.UTF_8).trim();
            } catch (Exception e) {
                name = "";
            }
        }
        processName = name;
        return name;
    }

    /** The main process carries the package name alone; other processes add ":suffix". */
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        String name = getProcessName();
        return TextUtils.isEmpty(name) || context.getPackageName().equals(name);
    }

    /** Free space of the data partition, in MB. */
    public static long getAvailableSpace() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            return stat.getAvailableBytes() / (1024L * 1024L);
        } catch (Exception e) {
            return 0L;
        }
    }
}
