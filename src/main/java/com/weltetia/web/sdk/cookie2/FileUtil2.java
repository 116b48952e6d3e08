/*
 * Static helpers for the core's files on disk: reading a file as text, locating the bundled native
 * library, marking files read-only, deleting downloads and cached packages, and checking whether a
 * cached package or its extracted directory looks usable. isCachedCoreValid checks a CoreInfo2
 * entry against its file on disk. isExtractedCoreValid and isExtractedDirNonEmpty inspect the same
 * private directory, extracted_dongCore. deleteRecursively and deleteCachedCoreByName both stop at
 * the first child that returns false. No state is kept between calls; the synchronized methods
 * share the class lock.
 */
package com.weltetia.web.sdk.cookie2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.weltetia.web.sdk.DongSdkManager;
import com.weltetia.web.sdk.config.CoreInfo2;
import com.weltetia.web.sdk.utils.XLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * @Description: Dong Core 文件模块
 */
public final class FileUtil2 {

    private static final String TAG = "FileUtil";

    /**
     * Returns the text after the last slash. It returns an empty string when path is null or
     * empty, ends with a slash, or has no slash at all. For example, "a/b/core.apk" gives
     * "core.apk", while "core.apk" gives "".
     */
    public static String getFileName(String path) {
        String fileName = "";
        if (!TextUtils.isEmpty(path) && !path.endsWith("/")) {
            int index = path.lastIndexOf("/");
            if (-1 != index) {
                fileName = path.substring(index + 1);
            }
        }
        return fileName;
    }

    public static String readFileToString(File file) throws IOException {
        // From API 26 the whole file is read in one java.nio call; older systems use a reader
        // loop. Both paths turn bytes into text with the platform default charset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            byte[] bytes = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(file.getAbsolutePath()));
            return new String(bytes);
        } else {
            FileInputStream inputStream = new FileInputStream(file);
            InputStreamReader reader = new InputStreamReader(inputStream);
            try {
                StringBuilder sb = new StringBuilder();
                int n;
                char[] buffer = new char[1024];
                // read returns -1 at end of stream, which ends the loop; each chunk of up to 1024
                // chars is appended in order.
                while ((n = reader.read(buffer)) > 0) {
                    sb.append(buffer, 0, n);
                }
                return sb.toString();
            } finally {
                // Closing the reader also closes the FileInputStream it wraps.
                reader.close();
            }
        }
    }

    public static File getNativeLibFile(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        // The path is the app's native library directory plus a fixed file name. Existence is not
        // checked here, so callers must test the returned File themselves.
        String assetsLibPath = appInfo.nativeLibraryDir + File.separator + "libdong_core.apk.so";
        XLog.i(TAG, "soLibPath" + assetsLibPath);
        File file = null;
        if (!TextUtils.isEmpty(assetsLibPath)) {
            file = new File(assetsLibPath);
        }
        return file;
    }

    /**
     * 系统是Android 14及以上版本时，设置文件为只读
     * 防止修改
     *
     * @param files 文件
     */
    public static void setFilesReadOnly(String... files) {
        // Applies only on API 34 and above; on older systems the call does nothing. The boolean
        // result of setReadOnly is not checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            for (String file : files) {
                File f = new File(file);
                f.setReadOnly();
            }
        }
    }

    /**
     * 清空已经下载好的系统下载器Dong Core apk 文件
     *
     */
    public static void clearDownloadedApks(Context context) {
        // getExternalFilesDir can return null when external storage is unavailable, hence the null
        // check. deleteRecursively removes the directory itself as well as its contents.
        File downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        XLog.i(TAG, "clear all Dong core apks download by system downloader");
        if (downloadDir != null && downloadDir.exists()) {
            deleteRecursively(downloadDir);
        }
    }

    /**
     * Dong Core解压目录文件校验
     */
    public static boolean isExtractedCoreValid(final Context context) {
        // getDir creates the private directory when it is absent, so a fresh install reaches the
        // empty-list check below rather than the existence check.
        String extractedCoreFilesDir = context.getDir("extracted_dongCore", Context.MODE_PRIVATE).getAbsolutePath();
        File extractedFile = new File(extractedCoreFilesDir);
        if (!extractedFile.exists() || !extractedFile.isDirectory()) {
            XLog.e(TAG, "Dong core unzip root extractedFile check error");
            return false;
        }
        // list() returns null on an I/O error; null and empty both mean nothing was extracted.
        String[] list = extractedFile.list();
        if (list == null || list.length == 0) {
            XLog.e(TAG, "Dong core unzip root extractedFile size check error");
            return false;
        }
        File assetsDir = new File(extractedCoreFilesDir + File.separator + "assets");
        if (!assetsDir.exists() || !assetsDir.isDirectory()) {
            XLog.e(TAG, "Dong core unzip assets file check error");
            return false;
        }
        File libDir = new File(extractedCoreFilesDir + File.separator + "lib");
        if (!libDir.exists() || !libDir.isDirectory()) {
            XLog.e(TAG, "Dong core unzip lib file check error");
            return false;
        }
        /*
         * 解压缩目录格式参考如下：
         * lib
         * └── arm64-v8a
         *     └── libd6webviewchromium.so
         */
        String[] libCpuAbiArray = libDir.list();
        // Exactly one ABI folder is accepted. No folder, or two folders such as arm64-v8a and
        // armeabi-v7a, both fail.
        if (libCpuAbiArray == null || libCpuAbiArray.length != 1) {
            XLog.e(TAG, "Dong core unzip cpuAbi file check error");
            return false;
        }
        // Since exactly one entry is guaranteed, this loop runs once: that folder must pass
        // DeviceUtil2.isCpuAbiSupported and must contain libd6webviewchromium.so.
        for (String libCpuAbi : libCpuAbiArray) {
            if (!DeviceUtil2.isCpuAbiSupported(libCpuAbi)) {
                XLog.e(TAG, "Dong core unzip cpuAbi is not match check error");
                return false;
            }
            File libFile = new File(libDir.getAbsoluteFile()
                    + File.separator + libCpuAbi + File.separator
                    + "libd6webviewchromium.so");
            if (!libFile.exists()) {
                XLog.e(TAG, "Dong core unzip libd6webviewchromium.so is not exists");
                return false;
            }
        }
        File resDir = new File(extractedCoreFilesDir + File.separator + "res");
        if (!resDir.exists() || !resDir.isDirectory()) {
            XLog.e(TAG, "Dong core unzip res file check error");
            return false;
        }
        // Checks run in a fixed order and the first missing piece returns false, so the log shows
        // only that first failure.
        File dexFile = new File(extractedCoreFilesDir + File.separator + "classes.dex");
        if (!dexFile.exists()) {
            XLog.e(TAG, "Dong core unzip dex file check error");
            return false;
        }
        return true;
    }

    /**
     * 检测指定文件夹是否包含对应名字的文件
     *
     * @param dir      文件夹
     * @param fileName 文件名
     * @return boolean
     */
    public static synchronized boolean containsFileNamed(File dir, String fileName) {
        // Matching is by substring, so fileName "core" matches "dong_core_1.apk". Subdirectories
        // are skipped and not searched.
        if (!dir.exists() || TextUtils.isEmpty(fileName)) {
            // 如果指定的目录不存在，返回false
            return false;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && !TextUtils.isEmpty(file.getName()) && file.getName().contains(fileName)) {
                    // 如果找到文件名包含 fileName ，返回true
                    XLog.i(TAG, "name space contain fileName");
                    return true;
                }
            }
        }
        // 未找到
        return false;
    }

    /**
     * 判断已缓存的Dong Core内核是否可用
     */
    public static boolean isCachedCoreValid(final CoreInfo2 coreInfo) {
        // A usable entry needs an id, an apkPath and status 1.
        if (coreInfo == null || TextUtils.isEmpty(coreInfo.id)) {
            // A null entry or an empty id is logged as "no cached data"; the other early returns
            // below are silent.
            XLog.w(TAG, "Dong core is no cached data, prepare to download");
            return false;
        }
        if (TextUtils.isEmpty(coreInfo.apkPath) || coreInfo.status != 1) {
            return false;
        }

        File cachedCore = new File(coreInfo.apkPath);
        XLog.w(TAG, "cachedCore exists():" + cachedCore.exists());
        if (!cachedCore.exists()) {
            return false;
        }
        // When the mock setting or the entry's skipCheck is on, an existing file is accepted
        // without the checksum comparison.
        boolean isDebugMock = DongSdkManager.getDongSettings().getKey("mock", false);
        if (isDebugMock || coreInfo.skipCheck) {
            return true;
        }
        String preFileMD5 = coreInfo.checksum;
        boolean cachedCoreMd5Valid = false;
        // With no stored checksum, or when the path is a directory, the result stays false. The
        // comparison ignores case, so an upper-case digest matches a lower-case one from
        // Md5Utils.getFileMd5.
        if (preFileMD5 != null && cachedCore.exists() && !cachedCore.isDirectory()) {
            String realApkMD5 = Md5Utils.getFileMd5(cachedCore);
            cachedCoreMd5Valid = preFileMD5.equalsIgnoreCase(realApkMD5);
        }
        return cachedCoreMd5Valid;
    }

    /**
     * Returns false for a null or missing file. Children are deleted depth-first before their
     * parent, because File.delete fails on a non-empty directory. The class lock is re-entered on
     * each recursive call, which Java monitors allow.
     */
    public static synchronized boolean deleteRecursively(File file) {
        // 判断文件是否存在
        if (file == null || !file.exists()) {
            return false;
        }
        // 如果是文件，直接删除
        if (file.isFile()) {
            return file.delete();
        }
        // 如果是文件夹，递归删除
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                boolean success = deleteRecursively(child);
                // On the first failed child the walk stops, leaving the remaining siblings and
                // this directory in place.
                if (!success) {
                    return false; // 有一个失败就立即返回
                }
            }
        }
        // 最后删除这个空文件夹
        return file.delete();
    }

    /**
     * 删除Dong Core模块内核缓存apk
     *
     * @param file     要删除的文件或路径
     * @param fileName 根据 name 删除文件
     * @return 删除结果
     */
    public static boolean deleteCachedCoreByName(File file, String fileName) {
        // 判断文件是否存在
        if (file == null || !file.exists() || TextUtils.isEmpty(fileName)) {
            // Returns false when file is null or missing, or when fileName is empty.
            return false;
        }
        // 根据名字判断删除
        if (file.isFile() && !TextUtils.isEmpty(file.getName()) && file.getName().contains(fileName)) {
            XLog.i(TAG, "delete cache core file name is :" + file.getName());
            return file.delete();
        }
        // 如果是文件夹，查找
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                boolean success = deleteCachedCoreByName(child, fileName);
                // A false from any child, such as a failed delete, stops the scan of the remaining
                // siblings.
                if (!success) {
                    return false; // 有一个失败就立即返回
                }
            }
        }
        return true;
    }

    /**
     * Dong Core解压目录是否为空
     *
     * @param context Dong Core 解压根目录
     */
    public static boolean isExtractedDirNonEmpty(Context context) {
        // Uses the same directory as isExtractedCoreValid but checks only that it exists and is
        // non-empty, not the expected layout.
        String extractedCoreFilesDir = context.getDir("extracted_dongCore", Context.MODE_PRIVATE).getAbsolutePath();
        if (TextUtils.isEmpty(extractedCoreFilesDir)) {
            return false;
        }
        File extractedFile = new File(extractedCoreFilesDir);
        if (!extractedFile.exists() || !extractedFile.isDirectory()) {
            XLog.e(TAG, "extractedFile check error");
            return false;
        }
        String[] list = extractedFile.list();
        if (list == null || list.length == 0) {
            XLog.e(TAG, "extractedFile size check error");
            return false;
        }
        return true;
    }
}
