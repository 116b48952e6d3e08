/*
 * Finds a cache directory for recommendation data, builds cache file names from an app type and
 * the current language, and reads or writes whole text files in that directory. getDirectory and
 * getCachePath store their results in static fields, so the first call that succeeds fixes the
 * location for the rest of the process. getCacheString, isFileExist and saveCacheString each add
 * that path in front of a bare file name. Reads run on the caller's thread and return "" on
 * failure. saveCacheString posts its write to a background pool, so a read made right after a save
 * can still see the old contents.
 */
package com.weltetia.common.recommend.util;

import android.text.TextUtils;
import android.util.Log;

import com.jd.sdk.language.MultiLanguageManager;
import com.weltetia.common.recommend.RecommendClientMonitoring;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.network.toolbox.FileService;
import com.weltetia.sdk.bmode.util.JDBModeUtils;
import com.weltetia.sdk.threadpool.ThreadManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import okio.BufferedSource;
import okio.Okio;

/**
 * @decrption: 文件工具类
 */
public class RecommendFileUtil {

    /**
     * Cached cache path, ending with a separator; once it is non-empty it is returned as is and
     * never rebuilt.
     */
    private static String sCachePath;
    private static FileService.Directory sDirectory;

    public static String getRecommendCachePath(){
        return getCachePath();
    }

    // 获取文件名
    public static String getFileName(int appType) {
        // Example: appType 9 while the mode is "2" and the language is L gives
        // "source-9_appType-2_lg-L"; appType -1 gives "_appType-_lg-L".
        String productName = "";
        if (appType > -1) {
            productName = "source-" + appType;
        }
        productName = productName + "_appType-";

        // Only appType 9 in mode "2" gets a value after "_appType-"; every other case leaves that
        // part empty.
        if(appType == 9){
            if(TextUtils.equals(JDBModeUtils.getCurrentMode(), "2")){
                productName = productName + "2";
            }
        }
        productName = productName + "_lg-";
        productName = productName + MultiLanguageManager.getInstance().getCurrentLanguage();

        return productName;
    }

    private static String getCachePath() {
        try{
            if(!TextUtils.isEmpty(sCachePath)) {
                return sCachePath;
            }
            // Any throw here is caught, so control always reaches the fallback below.
            sCachePath = getDirectory().getPath() + File.separator + "recommendCache" + File.separator;
            RecommendMonitorLog.logI("","getRecommendCachePath:" + sCachePath);
        } catch (Throwable e){
            RecommendMonitorLog.logI("_exception","getRecommendCachePath:" + Log.getStackTraceString(e));
        }
        try {
            // Falls back to the app's files directory when the first attempt threw or left the
            // path empty; if this also fails, the field stays unset and both attempts run again on
            // the next call.
            if(TextUtils.isEmpty(sCachePath)) {
                sCachePath = JdSdk.getInstance().getApplicationContext().getFilesDir().getPath() + File.separator + "recommendCache" + File.separator;
            }
        } catch (Throwable e){
            RecommendMonitorLog.logI("_exception","getRecommendCachePath:" + Log.getStackTraceString(e));
        }
        return sCachePath;
    }

    /**
     * 文件缓存
     */
    public static String getCacheString(String fileName) {
        try {
            RecommendMonitorLog.logI("","getCacheString:" + fileName);
            // An empty name would point at the directory itself, so it returns "" without touching
            // the disk.
            if (TextUtils.isEmpty(fileName)) {
                return "";
            }
            String filePath = getCachePath() + fileName;
            return loadFileString(new File(filePath));
        }catch (Throwable e) {
            RecommendMonitorLog.logI("","getCacheString-exception:" + Log.getStackTraceString(e));
            return "";
        }
    }


    public static FileService.Directory getDirectory() {
        if (sDirectory != null) {
            return sDirectory;
        }

        try {
            // The result of mkdirs is not checked; a directory that could not be created still
            // gets wrapped.
            File dir = new File(JdSdk.getInstance().getApplicationContext().getCacheDir(), "/jingdong/persist");
            if (!dir.exists()) {
                dir.mkdirs();
            }

            sDirectory = new FileService.Directory(dir, 1);
        } catch (Throwable e) {
            RecommendMonitorLog.logI("getDirectory", Log.getStackTraceString(e));
        }

        // If building the directory threw, sDirectory is still null here and the FileService
        // directory is used instead.
        sDirectory = (sDirectory != null) ? sDirectory : FileService.getDirectory(4);

        return sDirectory;
    }

    public static boolean isFileExist(String fileName){
        try {
            String filePath = getCachePath() + fileName;
            RecommendMonitorLog.logI("","文件是否存在----："+filePath);
            File file = new File(filePath);
            if(file.exists())
                return true;
            else
                return false;
        }catch (Exception e){
            // Any exception is sent to monitoring and treated as "file absent".
            RecommendClientMonitoring.catchExceptionReport(e);
            return false;
        }
    }

    /**
     * Returns "" for a null or missing file or on a read error. readUtf8Line drops line breaks, so
     * a file holding "a\nb" comes back as "ab".
     */
    public static String loadFileString(File file) {
        RecommendMonitorLog.logI("","loadFileString");
        BufferedSource inputStream = null;
        try {
            if ((file != null) && (file.exists())) {
                inputStream = Okio.buffer(Okio.source(file));
                StringBuilder result = new StringBuilder();
                String line = null;
                while ((line = inputStream.readUtf8Line()) != null) {
                    result.append(line);
                }
                return result.toString();
            }
        } catch (Exception e) {
            RecommendMonitorLog.logI("","loadFileString-exception:" + Log.getStackTraceString(e));
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
        return "";
    }

    /**
     * Returns at once; the write happens later on the light thread pool. FileOutputStream without
     * append replaces the whole file.
     */
    public static void saveCacheString(final String fileName, final String string) {
        ThreadManager.light().post(new Runnable() {
            @Override
            public void run() {
                BufferedWriter output = null;
                try {
                    // Uses the same cached path as getCacheString, so a saved name can be read
                    // back with the same fileName.
                    String filePath = getRecommendCachePath() + fileName;
                    RecommendMonitorLog.logI("","存储文件路径:" + filePath);
                    File localFile = new File(filePath);
                    File path = localFile.getParentFile();
                    if (!path.exists()) {
                        path.mkdirs();
                    }
                    output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(localFile)));
                    output.write(string);
                } catch (Throwable e) {
                    RecommendMonitorLog.logI("saveCacheString-exception",Log.getStackTraceString(e));
                } finally {
                    if (output != null) {
                        try {
                            output.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
    }
}
