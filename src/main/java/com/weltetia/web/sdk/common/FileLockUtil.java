package com.weltetia.web.sdk.common;

import android.content.Context;

import com.weltetia.web.sdk.cookie2.FileLockManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

/**
 * Finds whether another process (an app clone) already uses the WebView data directory: each
 * directory has a lock file, and a process takes the first directory whose lock is free.
 */
public final class FileLockUtil {
    private static final int MAX_INDEX = 10;
    private static int heldIndex = 0;

    private FileLockUtil() {
    }

    /**
     * 0 when this process holds (or now takes) the lock of the default directory; otherwise the
     * first index i whose directory "_i" lock it could take; -1 when none was free.
     */
    public static synchronized int getLockIssueIndex(Context context) {
        if (FileLockManager.fileLock != null && FileLockManager.fileLock.isValid()) {
            return heldIndex;
        }
        for (int i = 0; i <= MAX_INDEX; i++) {
            File dir = new File(context.getApplicationInfo().dataDir, i == 0 ? "app_webview" : "app_webview_main_" + i);
            FileLock lock = tryLock(new File(dir, "webview_data.lock"));
            if (lock != null) {
                FileLockManager.fileLock = lock;
                heldIndex = i;
                return i;
            }
        }
        return -1;
    }

    private static FileLock tryLock(File file) {
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return null;
            }
            @SuppressWarnings("resource")
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            FileLock lock = raf.getChannel().tryLock();
            if (lock == null) {
                raf.close();
            }
            return lock;
        } catch (Exception e) {
            return null;
        }
    }
}
