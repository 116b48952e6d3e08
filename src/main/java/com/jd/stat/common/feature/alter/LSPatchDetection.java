/*
 * Builds a repackaging marker for the host app from two independent probes. The first inspects
 * which class loader produced PackageInfo.CREATOR and yields three flag characters; the second
 * looks for a "/lspatch/" segment in the package code path, the source directory or any APK entry
 * name and yields one character. getLsPatchStatus concatenates them, so the result is four
 * characters such as "0000" or "1101". Exceptions inside the probes are caught and logged, leaving
 * the zero defaults in place.
 */
package com.jd.stat.common.feature.alter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.jd.stat.common.utils.Logger2;
import com.jd.stat.common.utils.StringCodec;

import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * LsPatch 检测模块
 */
public class LSPatchDetection {

    /**
     * Class names tried through the CREATOR's class loader; if any one loads, the second flag
     * character becomes 1.
     */
    private static final String[] lspatchClassNames = {
            StringCodec.decode("", ""),
            StringCodec.decode("", "")
    };

    // xposed bridge 桥接类，检测是否存在于 app 进程中
    private static final String xposedBridgeClassName = StringCodec.decode("", "");


    /**
     * 获取 LsPatch 是否 patch 状态
     * @param context
     * @return
     */
    public static String getLsPatchStatus(Context context) {
        // 在重打包与修补自身两种情况下，都打上相应标记
        String status = detectLsPatchRepackage();
        // Appending keeps a fixed layout: three characters from the repackage probe, then one from
        // the path probe.
        status += detectLsPatchPath(context);
        return status;
    }


    // ---------------------------------------------------util-----------------------------------------------------------

    /**
     * 检测自身 App 是否被 LsPatch 重打包
     * 首位为 1：CREATOR 由非系统类加载器加载
     * 第 2 位为 1：加载到 LSPatch 相关类
     * 第 3 位为 1：加载到 xposedBridge 类
     * 其余情况返回 000
     */
    private static String detectLsPatchRepackage() {
        // Stays the result when CREATOR is null or any step throws.
        String status = "000";
        try {
            // 获取 PackageInfo.CREATOR 的静态字段，用于提取 CREATOR 字段中的类加载器信息
            Field field = PackageInfo.class.getField("CREATOR");
            field.setAccessible(true);
            Object fieldValue = field.get((Object) null);
            if (fieldValue != null) {
                // 获取加载该字段值的 ClassLoader，与系统类加载器比较来判断 CREATOR 是否被替换
                ClassLoader fieldClassLoader = fieldValue.getClass().getClassLoader();
                // 获取系统的 ClassLoader
                ClassLoader systemClassLoader = ClassLoader.getSystemClassLoader();
                // A null loader gives nothing to compare against, so the result is reported as
                // unflagged rather than guessed.
                if (fieldClassLoader == null || systemClassLoader == null) {
                    return "000";
                }

                // 如果这个字段中存在 BootClassLoader，说明这是系统非空字段，非自定义的 CREATOR
                if ("java.lang.BootClassLoader".equals(fieldClassLoader.getClass().getName())) {
                    return "000";
                }
                // 如果系统的 ClassLoader 和这个字段的 ClassLoader 类型相同，说明这是系统非空字段，非自定义的 CREATOR
                if (systemClassLoader.getClass().getName().equals(fieldClassLoader.getClass().getName())) {
                    return "000";
                }

                // Both lookups go through the loader that produced CREATOR, so they only see
                // classes reachable from that loader.
                boolean lsPatchClassFound = hasLsPatchClass(fieldClassLoader); // true，代表检测到了具体的 lspatch 类名
                boolean xposedBridge = hasXposedBridge(fieldClassLoader); // true，代表加载到了 xposed bridge 类
                // Reaching this point means CREATOR came from a non-system loader, so the first
                // character is 1; for example an LSPatch class found but no bridge class gives
                // "110".
                status = "1" + (lsPatchClassFound ? "1" : "0") + (xposedBridge ? "1" : "0");
            }
        } catch (Throwable th) {
            androidx.room.util.a_2.c(new StringBuilder("checkLSPatchRepackage error : "), th, "JDMob.Security.LSPatchUtil");
        }
        return status;
    }

    /**
     * 通过 CREATOR 的类加载器判断能否加载 LSPatch 相关类
     */
    private static boolean hasLsPatchClass(ClassLoader appClassLoader) {
        // Stops at the first name that loads; a failing name is logged and the next one is tried,
        // so false means none of them loaded.
        for (String className : lspatchClassNames) {
            try {
                if (appClassLoader.loadClass(className) != null) {
                    return true;
                }
            } catch (Throwable t) {
                androidx.room.util.a_2.c(new StringBuilder("checkLSPatchClass error:"), t, "JDMob.Security.LSPatchUtil");
            }
        }
        return false;
    }

    /**
     * 检测 xposed bridge
     * @param bootClassLoader
     * @return
     */
    private static boolean hasXposedBridge(ClassLoader bootClassLoader) {
        try {
            // Receives the CREATOR's loader from detectLsPatchRepackage, so this checks what that
            // loader can resolve.
            if (bootClassLoader.loadClass(xposedBridgeClassName) != null) {
                return true;
            }
        } catch (Throwable th) {
            androidx.room.util.a_2.c(new StringBuilder("checkXposedBridgeClass xposed class not found! Exception="), th, "JDMob.Security.LSPatchUtil");
        }
        return false;
    }

    /**
     * 检测 app 安装路径中是否包含 lspatch 插入字段 "/lspatch/"
     * @param context
     * @return
     */
    private static String detectLsPatchPath(Context context) {
        ZipFile apk = null;
        try {
            // path 获取该应用程序的源代码路径返回应用程序的基本代码路径。
            String path = context.getApplicationContext().getPackageCodePath();
            // Checks run cheapest first: two string tests, then a scan of every APK entry,
            // returning "1" at the first hit.
            if (!TextUtils.isEmpty(path) && path.contains("/lspatch/")) {
                return "1";
            }

            // 获取在其中找到所有此应用程序的代码和资源的路径。
            String sourceDir = context.getApplicationInfo().sourceDir;
            if (!TextUtils.isEmpty(sourceDir) && sourceDir.contains("/lspatch/")) {
                return "1";
            }
            // With neither path known there is nothing to open, so the probe reports unflagged.
            if (TextUtils.isEmpty(path) && TextUtils.isEmpty(sourceDir)) {
                return "0";
            }
            // The archive is opened from the code path; if that path is missing or unreadable,
            // opening throws and the catch leads to "0".
            apk = new ZipFile(path);
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                if (entries.nextElement().getName().contains("/lspatch/")) {
                    return "1";
                }
            }
        } catch (Exception e) {
            Logger2.log("JDMob.Security.LSPatchUtil", "checkPath Exception : " + e.getMessage());
        } finally {
            // The finally block runs on every exit, including the early return from inside the
            // entry loop, so the zip is closed there too; close errors are ignored.
            if (apk != null) {
                try {
                    apk.close();
                } catch (Exception e2) {
                }
            }
        }
        return "0";
    }
}
