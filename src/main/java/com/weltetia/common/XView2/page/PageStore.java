/*
 * Keeps per-layer count records in a process-wide map keyed by layer id, backed by one JSON file
 * in the app's files directory. `init` must run first: it posts work to the
 * `ThreadManager.single()` queue that picks the file, migrates an old cache-directory copy, loads
 * the file into memory, and only then sets `ready`. `find` returns `null` until that finishes.
 * `update` changes memory right away and posts a full rewrite of the file to the same queue.
 */
package com.weltetia.common.XView2.page;

import com.jd.framework.json.JDJSON;
import com.weltetia.common.XView2.entity.PageInfoEntity;
import com.weltetia.common.XView2.utils.BabelXViewLog;
import com.weltetia.common.XView2.utils.BaseRunnable;
import com.weltetia.common.XView2.utils.XViewTools;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.threadpool.ThreadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 全局计次缓存，跨模块同进程共享，持久化到本地文件。
 * - 内存优先：读写直接走内存 Map
 * - 异步落盘：更新后异步写文件
 * - 升级迁移：自动迁移旧版本文件
 */
final class PageStore {

    private static final String DIR_NAME = "pageinfo";
    private static final String FILE_NAME = "pageInfo.json";
    private static final String THREAD_TAG = "XView-PageStore";

    /**
     * `volatile` is needed for the double-checked locking in `get`, so no thread sees a half-built
     * instance.
     */
    private static volatile PageStore instance;

    /**
     * Concurrent because callers read through `find` while `update` and `loadFromDisk` write from
     * other threads.
     */
    private final ConcurrentHashMap<String, PageInfoEntity.PageBasicInfoEntity> map = new ConcurrentHashMap<>();
    private volatile boolean ready;
    /**
     * Target of every flush; it points at the old cache file when the migration copy fails, so
     * reads and writes stay on one file.
     */
    private File pageInfoFile;

    private PageStore() {
    }

    public static PageStore get() {
        if (instance == null) {
            synchronized (PageStore.class) {
                if (instance == null) {
                    instance = new PageStore();
                }
            }
        }
        return instance;
    }

    public void init() {
        ThreadManager.single().post(new BaseRunnable() {
            @Override
            public void safeRun() {
                String pkg = JdSdk.getInstance().getApplication().getPackageName();
                File contextCacheDir = new File(JdSdk.getInstance().getApplication().getFilesDir(), DIR_NAME);
                if (!contextCacheDir.exists()) {
                    contextCacheDir.mkdirs();
                }
                pageInfoFile = new File(contextCacheDir, FILE_NAME);
                //兼容历史版本，进行文件迁移
                migrateLegacyIfNeeded(pkg, contextCacheDir);
                //读取文件到内存
                loadFromDisk();
                // Set last, so `find` never reads a half-loaded map.
                ready = true;
            }
        }, THREAD_TAG + "-init");
    }

    /**
     * Returns `null` before loading ends, for a `null` key, or for an unknown layer; otherwise
     * returns the stored entity object itself.
     */
    public PageInfoEntity.PageBasicInfoEntity find(String obj) {
        //false：表示还未加载完成，避免取不到最新计次数据。
        if (!ready || obj == null) {
            return null;
        }
        return map.get(obj);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Overwrites all four counters instead of adding to them. For example, `update("a",1,3,2,t)`
     * followed by `update("a",0,3,2,t)` leaves `dayTimes` at 0. Being `synchronized` keeps
     * concurrent updates from creating two entities for one layer.
     */
    public synchronized void update(String layerId, int dayTimes, int times, int showedTimes, long lastShowDay) {
        if (layerId == null) {
            return;
        }
        PageInfoEntity.PageBasicInfoEntity entity = map.get(layerId);
        if (entity == null) {
            entity = new PageInfoEntity.PageBasicInfoEntity();
            entity.layerId = layerId;
        }
        entity.dayTimes = dayTimes;
        entity.times = times;
        entity.showedTimes = showedTimes;
        entity.lastRealTime = lastShowDay;
        map.put(layerId, entity);
        // Every update posts its own full-file rewrite.
        scheduleFlush();
    }

    private void scheduleFlush() {
        ThreadManager.single().post(new BaseRunnable() {
            @Override
            public void safeRun() {
                flushToDisk();
            }
        }, THREAD_TAG + "-flush");
    }

    /**
     * 兼容旧版本，将缓存目录下旧文件迁移到 files 目录，迁移成功后删除旧文件。
     */
    private void migrateLegacyIfNeeded(String pkg, File newDir) {
        File cacheRoot = JdSdk.getInstance().getApplication().getCacheDir();
        // Used only when `getCacheDir` returns `null`; it builds the cache path from the package
        // name.
        String path = cacheRoot != null ? cacheRoot.getAbsolutePath() + File.separator + DIR_NAME : "/data/data/" + pkg + "/cache/" + DIR_NAME;
        File oldFile = new File(path, FILE_NAME);
        if (!oldFile.exists()) {
            return;
        }
        File newFile = new File(newDir, FILE_NAME);
        boolean success = copyFile(oldFile, newFile);
        if (success) {
            // Deleting the parent directory succeeds only if it is empty after the file is
            // removed.
            deleteFileWithParent(oldFile);
        } else {
            pageInfoFile = oldFile;
        }
    }

    /**
     * Copies in 4096-byte chunks and returns `false` on any throwable, which can leave a partial
     * destination file; both streams are closed in every case.
     */
    private static boolean copyFile(File src, File dst) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(src);
            fos = new FileOutputStream(dst);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
            return true;
        } catch (Throwable e) {
            BabelXViewLog.e("XView", "拷贝文件失败 e : " + e.getMessage());
            return false;
        } finally {
            XViewTools.INSTANCE.closeQuietly(fis);
            XViewTools.INSTANCE.closeQuietly(fos);
        }
    }

    private static void deleteFileWithParent(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File parentFile = file.getParentFile();
        file.delete();
        if (parentFile != null) {
            parentFile.delete();
        }
    }

    /**
     * Writes a snapshot of all map values, replacing the file's contents. It does nothing until
     * `init` has set `pageInfoFile`, and failures are only logged.
     */
    private void flushToDisk() {
        if (pageInfoFile == null) {
            return;
        }
        PageInfoEntity entity = new PageInfoEntity();
        entity.pages = new ArrayList<>(map.values());
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(pageInfoFile);
            String content;
            // Holds the same lock as `update`, so serialization never sees an entity halfway
            // through being changed.
            synchronized (this) {
                content = JDJSON.toJSONString(entity);
            }
            // Encoded with the platform default charset, the same one `loadFromDisk` decodes with.
            fos.write(content.getBytes());
        } catch (Throwable e) {
            BabelXViewLog.e("XView", "上传计次文件失败 e : " + e.getMessage());
        } finally {
            XViewTools.INSTANCE.closeQuietly(fos);
        }
    }

    private void loadFromDisk() {
        if (pageInfoFile == null || !pageInfoFile.exists()) {
            return;
        }
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(pageInfoFile);
            // Sizes the buffer from `available()` and fills it with a single read.
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            String content = new String(buffer);
            PageInfoEntity entity = JDJSON.parseObject(content, PageInfoEntity.class);
            if (entity != null && entity.pages != null) {
                for (PageInfoEntity.PageBasicInfoEntity item : entity.pages) {
                    // Drops `null` items and items without a `layerId`; if a `layerId` repeats,
                    // the later item wins.
                    if (item != null && item.layerId != null) {
                        map.put(item.layerId, item);
                    }
                }
            }
        } catch (Throwable e) {
            BabelXViewLog.e("XView", "加载计次文件失败 e : " + e.getMessage());
        } finally {
            XViewTools.INSTANCE.closeQuietly(stream);
        }
    }


}
