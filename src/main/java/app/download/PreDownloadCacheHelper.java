/*
 * Manages one disk cache per PageType and moves downloaded streams into it. getOrCreateDiskCache
 * opens each cache once and memoizes it, openDiskCache turns failures into null, and putStream
 * fills an entry through copyStreamToEditor. hasCachedEntry and getCachedFilePath test for an
 * entry and build its file path.
 */
package app.download;

import android.text.TextUtils;

import com.weltetia.jdsdk.network.JDHttpTookit;
import com.weltetia.jdsdk.network.dependency.IRuntimeConfig;
import com.weltetia.sdk.oklog.OKLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

import app.download.disk.CacheFile;
import pagetype.PageType;

public final class PreDownloadCacheHelper {

    public static final ConcurrentHashMap diskCacheMap = new ConcurrentHashMap();

    /**
     * Returns true only for a non-empty key that has a snapshot. The snapshot is closed at once
     * because only its existence matters, and an IOException counts as missing.
     */
    public static boolean hasCachedEntry(CacheFile cacheFile, String key) {
        if (!TextUtils.isEmpty(key)) {
            try {
                CacheFile.Snapshot snapshot = cacheFile.getSnapshot(key);
                if (snapshot != null) {
                    snapshot.close();
                    return true;
                }
            } catch (IOException e) {
                if (OKLog.D) {
                    e.toString();
                }
            }
        }
        return false;
    }

    /**
     * The path is built without checking the file: key abc in directory D gives D/abc.0, and a
     * null cache gives null.
     */
    public static String getCachedFilePath(CacheFile cacheFile, String key) {
        return cacheFile != null
                ? cacheFile.directory.getAbsolutePath() + "/" + key + ".0"
                : null;
    }

    // Reads the per-type limit from the mobile config; falls back to 10 MB, accepts at most 50 MB.
    public static int getMaxDiskSize(PageType type) {
        // Only TN and XJ read a config key, so other types keep the empty value. A setting of
        // 20971520 is returned as is, while 0, 60000000 or abc all yield 10485760.
        String value = "";
        IRuntimeConfig runtimeConfig;
        if (type == PageType.TN) {
            runtimeConfig = JDHttpTookit.getEngine().getRuntimeConfigImpl();
            value = runtimeConfig.getDataFromMobileConfig("XDownloader", "feature", "tnMaxDiskSize", "");
        } else if (type == PageType.XJ) {
            runtimeConfig = JDHttpTookit.getEngine().getRuntimeConfigImpl();
            value = runtimeConfig.getDataFromMobileConfig("XDownloader", "feature", "xjMaxDiskSize", "");
        }
        if (!TextUtils.isEmpty(value)) {
            try {
                int size = Integer.parseInt(value);
                if (size > 0 && size <= 52428800) {
                    return size;
                }
            } catch (Throwable ignored) {
            }
        }
        return 10485760;
    }

    /**
     * Any failure, including an IOException from opening, is reported as null.
     */
    public static CacheFile openDiskCache(PageType type) {
        try {
            return getOrCreateDiskCache(type);
        } catch (Throwable throwable) {
            if (OKLog.D) {
                throwable.toString();
            }
            return null;
        }
    }

    public static CacheFile getOrCreateDiskCache(PageType type) throws IOException {
        // Double-checked creation: the unlocked get skips the lock once the cache exists, and
        // containsKey under the lock stops two threads that both saw null from opening the
        // directory twice. If open throws, nothing is stored and the next call retries; the size
        // limit is read only at this first open.
        if (diskCacheMap.get(type) == null) {
            synchronized (diskCacheMap) {
                if (!diskCacheMap.containsKey(type)) {
                    diskCacheMap.put(type, CacheFile.open(
                            new File(JDHttpTookit.getEngine().getApplicationContext().getFilesDir().getAbsolutePath()
                                    + "/preDownload/" + type.name()),
                            getMaxDiskSize(type)));
                }
            }
        }
        return (CacheFile) diskCacheMap.get(type);
    }

    /**
     * Copies in 16384-byte chunks until read returns -1. flush is in try and close in finally, so
     * the output is closed even if flush throws; the input is left to the caller.
     */
    public static void copyStreamToEditor(InputStream inputStream, CacheFile.Editor editor) throws IOException {
        BufferedOutputStream bufferedOutputStream = null;
        try {
            bufferedOutputStream = new BufferedOutputStream(editor.newOutputStream());
            byte[] buffer = new byte[16384];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                bufferedOutputStream.write(buffer, 0, read);
            }
        } finally {
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.flush();
                } finally {
                    bufferedOutputStream.close();
                }
            }
        }
    }

    /**
     * true means the copy and completeEdit ran without throwing, even in the hasErrors branch that
     * removes the entry, so callers confirm the entry with getSnapshot. On a throw the edit is
     * aborted. The finally closes the input stream on every path, including the early return when
     * edit gives null.
     */
    public static boolean putStream(CacheFile cacheFile, String key, InputStream inputStream) {
        CacheFile.Editor editor = null;
        boolean stored = false;
        try {
            editor = cacheFile.edit(key);
            if (editor == null) {
                return false;
            }
            copyStreamToEditor(inputStream, editor);
            if (editor.hasErrors) {
                CacheFile.completeEdit(cacheFile, editor, false);
                cacheFile.remove(editor.entry.key);
            } else {
                CacheFile.completeEdit(cacheFile, editor, true);
            }
            stored = true;
        } catch (Throwable throwable) {
            if (OKLog.D) {
                throwable.toString();
            }
            if (editor != null) {
                try {
                    editor.abort();
                } catch (IOException e) {
                }
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable ignored) {
                }
            }
        }
        return stored;
    }
}
