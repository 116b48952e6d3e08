/*
 * Logs messages at five levels, appending each entry that passes a static level threshold to a
 * text file and also passing every call to the nested DefaultLog. init fills the shared static
 * state that all level methods read: context, threshold, file switch and directory. When no
 * directory was given, the first write derives one from the context's external cache directory or,
 * failing that, its files directory. Entries are built by getLogMessage and appended by write
 * under one lock, so calls from several threads do not interleave their lines.
 */
package com.weltetia.app.mall.bundle.icssdk_log.defaultimpl;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import androidx.core.content.b_2;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 日志（工具类）
 **/
public class LogUtils {
    public static final String DEBUG = "D";
    public static final String ERROR = "E";
    public static final String INFO = "I";
    public static final String VERBOSE = "V";
    public static final String WARN = "W";
    public static Context sContext = null;
    /**
     * Compared against each level's rank (V 1, D 2, I 3, W 4, E 5): an entry reaches the file only
     * when sLevel is at or below its rank, so the default 2 writes D, I, W and E but not V, and 6
     * writes nothing.
     */
    public static int sLevel = 2;
    /**
     * Master switch for file output; when false, calls only reach DefaultLog.
     */
    private static boolean isNeedPrintToFile = true;
    /**
     * Ends in a separator; stays null until init receives a non-empty cacheDir or the first write
     * computes it.
     */
    private static String logDir;
    /**
     * One lock shared by all writers, so directory setup and the append happen as a single step
     * per entry.
     */
    private static Lock lock = new ReentrantLock();

    private LogUtils() {
        // 工具类不允许公开构造函数
    }

    /**
     * Call before logging. write needs sContext to derive a directory when cacheDir is empty, and
     * an empty cacheDir leaves any previous logDir as it was.
     */
    public static void init(Context context, int level, boolean needPrintToFile, String cacheDir) {
        sContext = context;
        sLevel = level;
        isNeedPrintToFile = needPrintToFile;
        if (!TextUtils.isEmpty(cacheDir)) {
            logDir = androidx.appcompat.view.menu.b_2.d(cacheDir, "log").append(File.separator).toString();
        }
    }

    /**
     * Prefers the app's external cache directory, creating it if it is missing, and falls back to
     * the internal files directory when the platform reports none.
     */
    private static File getExternalCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (null == dir) {
            dir = context.getFilesDir();
        } else {

            if (!dir.exists() || !dir.isDirectory()) {
                dir.mkdirs();
            }
        }
        DefaultLog.d("getExternalCacheDir", dir == null ? "" : dir.getAbsolutePath());
        return dir;
    }

    /**
     * Returns an empty string when no directory is found; write then ends up with the relative
     * path "log" plus a separator.
     */
    public static String getNewCachePath(Context context) {
        File dir = getExternalCacheDir(context);
        if (dir != null) {
            return dir.getAbsolutePath();
        }
        return "";
    }

    private static void write(final String log) {
        try {
            lock.lock();
            // Resolved lazily on first use: the cache path followed by "log" and a separator.
            if (TextUtils.isEmpty(logDir)) {
                logDir = getNewCachePath(sContext) + "log" + File.separator;
            }
            File tempFile = new File(logDir);
            // mkdirs also creates missing parents; its result is not checked, so a failure shows
            // up later as an IOException from createNewFile or FileWriter.
            if (!tempFile.exists()) {
                tempFile.mkdirs();
            }
            File file = new File(tempFile, getLogFileName());
            Writer writer = null;
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                // Opening in append mode keeps earlier entries. Each entry already ends with a
                // newline from getLogMessage, so this extra one leaves a blank line between
                // entries.
                writer = new FileWriter(file, true);
                writer.append(log + "\n");
                writer.flush();
            } catch (IOException e) {
                // Write errors are printed and dropped, so logging never passes an IOException to
                // the caller.
                e.printStackTrace();
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } finally {
            // Released in finally, so a runtime exception during directory or file setup cannot
            // leave the lock held for later writers.
            lock.unlock();
        }
    }

    /**
     * Passes a fixed prefix, the current date as yyyy-MM-dd and the ".log" suffix to a helper. A
     * fresh SimpleDateFormat per call avoids sharing one across threads, because that class is not
     * thread-safe.
     */
    private static String getLogFileName() {
        return b_2.a("log-jim-", new SimpleDateFormat("yyyy-MM-dd")
                .format(new Date(System.currentTimeMillis())), ".log");
    }

    private static String getSystemTime() {
        return new SimpleDateFormat("MM-dd HH:mm:ss.SSS: ").format(new Date(System.currentTimeMillis()));
    }

    private static String getLogMessage(String level, String tag, String message) {
        return getLogMessage(level, tag, message, null);
    }

    /**
     * Builds one entry: time stamp, level letter, '/', tag, "(tid=… pid=…):" and then the message.
     * With a throwable, it writes the throwable, ':', the message, a newline and one line per
     * stack frame. Every entry ends with a newline.
     */
    private static String getLogMessage(String level, String tag, String message, Throwable tr) {
        StringBuilder sb = new StringBuilder();
        sb.append(getSystemTime());
        sb.append(level);
        sb.append('/');
        sb.append(tag);
        sb.append("(tid=");
        sb.append(Thread.currentThread().getId());
        sb.append(" pid=");
        sb.append(Process.myPid());
        sb.append("):");
        if (tr != null) {
            sb.append(tr);
            sb.append(":");
            sb.append(message);
            sb.append("\n");
            sb.append(getTrackInfo(tr));
        } else {
            sb.append(message);
        }
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Returns an empty builder for null; otherwise each frame becomes "Class.method(line)" on its
     * own line.
     */
    public static StringBuilder getTrackInfo(Throwable tr) {
        StringBuilder log = new StringBuilder();
        if (null == tr) {
            return log;
        }
        StackTraceElement[] traceElements = tr.getStackTrace();
        for (StackTraceElement traceElement : traceElements) {
            log.append(traceElement.getClassName())
                    .append(".")
                    .append(traceElement.getMethodName())
                    .append("(")
                    .append(traceElement.getLineNumber())
                    .append(")")
                    .append("\n");
        }
        return log;
    }

    /**
     * Each level has a throwable variant and a plain variant. Both gate the file write on
     * isNeedPrintToFile and the level rank, but always call DefaultLog; the throwable variant
     * wraps the throwable as the cause of a new Exception.
     */
    public static void v(String tag, String msg, Throwable tr) {
        if (isNeedPrintToFile && (sLevel <= 1)) {
            write(getLogMessage(VERBOSE, tag, msg, tr));
        }
        DefaultLog.v(tag, msg, new Exception(tr));
    }

    public static void v(String tag, String msg) {
        if (isNeedPrintToFile && (sLevel <= 1)) {
            write(getLogMessage(VERBOSE, tag, msg));
        }
        DefaultLog.v(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (isNeedPrintToFile && (sLevel <= 2)) {
            write(getLogMessage(DEBUG, tag, msg, tr));
        }

        DefaultLog.d(tag, msg, new Exception(tr));
    }

    public static void d(String tag, String msg) {
        if (isNeedPrintToFile && (sLevel <= 2)) {
            write(getLogMessage(DEBUG, tag, msg));
        }
        DefaultLog.d(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (isNeedPrintToFile && (sLevel <= 3)) {
            write(getLogMessage(INFO, tag, msg, tr));
        }

        DefaultLog.i(tag, msg, new Exception(tr));
    }

    public static void i(String tag, String msg) {
        if (isNeedPrintToFile && (sLevel <= 3)) {
            write(getLogMessage(INFO, tag, msg));
        }
        DefaultLog.i(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (isNeedPrintToFile && (sLevel <= 4)) {
            write(getLogMessage(WARN, tag, msg, tr));
        }

        DefaultLog.w(tag, msg, new Exception(tr));
    }

    public static void w(String tag, String msg) {
        if (isNeedPrintToFile && (sLevel <= 4)) {
            write(getLogMessage(WARN, tag, msg));
        }
        DefaultLog.w(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (isNeedPrintToFile && (sLevel <= 5)) {
            write(getLogMessage(ERROR, tag, msg, tr));
        }
        DefaultLog.e(tag, msg, new Exception(tr));
    }

    public static void e(String tag, String msg) {
        if (isNeedPrintToFile && (sLevel <= 5)) {
            write(getLogMessage(ERROR, tag, msg));
        }
        DefaultLog.e(tag, msg);
    }

    public static class DefaultLog {
        public static void d(String tag, String msg) {
        }

        public static void d(String tag, String msg, Exception tr) {
            new StringBuilder(tr.toString());
        }

        public static void e(String tag, String msg) {
        }

        public static void e(String tag, String msg, Exception tr) {
            new StringBuilder(tr.toString());
            StackTraceElement[] exs = tr.getStackTrace();
            for (StackTraceElement stackTraceElement : exs) {
                stackTraceElement.toString();
            }
        }

        public static void i(String tag, String msg) {
        }

        public static void i(String tag, String msg, Exception tr) {
            new StringBuilder(tr.toString());
        }

        public static void v(String tag, String msg) {
        }

        public static void v(String tag, String msg, Exception tr) {
            new StringBuilder(tr.toString());
        }

        public static void w(String tag, String msg) {
        }

        public static void w(String tag, String msg, Exception tr) {
            new StringBuilder(tr.toString());
            StackTraceElement[] exs = tr.getStackTrace();
            for (StackTraceElement stackTraceElement : exs) {
                stackTraceElement.toString();
            }
        }
    }
}
