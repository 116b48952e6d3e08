package com.weltetia.app.mall.safemode;

import android.content.Context;

import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.baseinfo.BaseInfo;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Crash-loop guard. SafeModeCrashHandler counts foreground crashes in countFile; when a crash
 * comes before the app finished initialising and the count reached the configured trigger, safe
 * mode is entered and the next start of the main frame runs the safe-mode clean-up instead. A
 * start that reaches idle (onIdleInit) clears the count.
 */
public final class SafeModeManager {
    public volatile boolean inSafeMode;
    public volatile boolean crashed;
    public final AtomicBoolean crashFlag = new AtomicBoolean(false);
    public File countFile;
    public File crashInfoFile;
    public File cacheFile;
    /** Set once safe mode is closed for this process; the start-up check then does nothing. */
    public volatile boolean closed;
    /** The start-up check ran (it runs at most once). */
    public final AtomicBoolean checkStarted = new AtomicBoolean(false);
    /** The start-up check found no crash state and turned the guard on. */
    public volatile boolean enabled;

    public static final class Holder {
        public static final SafeModeManager INSTANCE = new SafeModeManager();
    }

    /** The same single instance under the names the main frame and safe-mode pages use. */
    public static final class SafeModeHolder {
        public static final SafeModeManager INSTANCE = Holder.INSTANCE;
        public static final SafeModeManager manager = Holder.INSTANCE;
    }

    /** A record file to delete once its report has been sent. */
    public static final class Cleanup {
        public final File file;

        public Cleanup(File file) {
            this.file = file;
        }
    }

    private SafeModeManager() {
        Context context = JdSdk.getInstance().getApplication();
        if (context != null) {
            countFile = new File(context.getCacheDir() + "/safe_mode_count_" + BaseInfo.getAppVersionCode() + ".dat");
        }
    }

    private int crashCount() {
        return SafeModeFileUtil.readJsonFile(countFile).optInt("safeModeCount", 0);
    }

    /** Whether the recorded crashes in a row reached the trigger count. */
    public boolean shouldEnterSafeMode() {
        return crashCount() >= SafeModeConfig.Holder.INSTANCE.getConfig().triggerCount;
    }

    /** Marks the next start of the main frame to run safe mode. */
    public static void enterSafeMode() {
        SafeModeManager manager = Holder.INSTANCE;
        manager.inSafeMode = true;
        try {
            JSONObject record = SafeModeFileUtil.readJsonFile(manager.countFile);
            record.put("inSafeMode", true);
            synchronized (manager) {
                SafeModeFileUtil.writeFileText(manager.countFile, record.toString());
            }
        } catch (Throwable ignored) {
        }
    }

    /** Whether this start must go to safe mode instead of the main frame. */
    public boolean needSafeMode() {
        return SafeModeFileUtil.readJsonFile(countFile).optBoolean("inSafeMode", false);
    }

    /**
     * The safe-mode clean-up: drops the app's cache (where a bad download or record usually sits)
     * and clears the crash record, so the next start is a normal one.
     */
    public static void startSafeMode() {
        Context context = JdSdk.getInstance().getApplication();
        if (context != null) {
            deleteChildren(context.getCacheDir());
        }
        Holder.INSTANCE.clearRecord();
    }

    /** The user confirmed the fix offered by a safe-mode page. */
    public static void onApkFixConfirmed() {
        Holder.INSTANCE.clearRecord();
    }

    /** The safe-mode page is closing the app. */
    public void onAppExit() {
        clearRecord();
    }

    /** The guard was turned on: the stored record decides whether this start is in safe mode. */
    public void onEnable() {
        inSafeMode = needSafeMode();
    }

    /** Wakes whoever waits on the manager for the guard to be turned on. */
    public static void notifyEnabled() {
        SafeModeManager manager = Holder.INSTANCE;
        synchronized (manager) {
            manager.notifyAll();
        }
    }

    /** The start reached idle: it did not crash, so the count starts again. */
    public void onIdleInit() {
        if (!crashed) {
            clearRecord();
        }
    }

    private synchronized void clearRecord() {
        inSafeMode = false;
        if (countFile != null) {
            countFile.delete();
        }
    }

    private static void deleteChildren(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteChildren(child);
            }
            child.delete();
        }
    }
}
