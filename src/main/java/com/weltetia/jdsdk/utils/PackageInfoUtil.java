package com.weltetia.jdsdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.weltetia.jdsdk.JdSdk;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

/** Version of the installed app, and a few system facts (HarmonyOS version, CPU model). */
public final class PackageInfoUtil {
    private PackageInfoUtil() {
    }

    private static PackageInfo packageInfo() {
        Context context = JdSdk.getInstance().getApplicationContext();
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The HarmonyOS version from the system properties, "" on other systems. */
    public static String getHarmonyVersionName() {
        try {
            Class<?> props = Class.forName("android.os.SystemProperties");
            Method get = props.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, "hw_sc.build.platform.version", "");
            return value == null ? "" : value.toString();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return "";
        }
    }

    /** The CPU's hardware name from /proc/cpuinfo, else the build's hardware name. */
    public static String getCpuModel() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.startsWith("Hardware")) {
                    int i = line.indexOf(':');
                    if (i >= 0) {
                        return line.substring(i + 1).trim();
                    }
                }
            }
        } catch (IOException | RuntimeException ignored) {
            // not readable on this device
        }
        return Build.HARDWARE;
    }
}
