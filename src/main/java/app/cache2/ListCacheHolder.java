/*
 * Provides one process-wide LruCache from string keys to string lists, built in the static
 * initializer, with a byte budget of one eighth of the heap limit.
 */
package app.cache2;

import android.util.LruCache;

import java.util.List;

/**
 * 列表缓存容器（单例）
 */
public final class ListCacheHolder {

    public static final ListCacheHolder instance;
    static {
        ListCacheHolder h = new ListCacheHolder();

        // 设置LRU缓存大小为当前进程最大内存的八分之一
        int maxMemoryBytes = (int) (Runtime.getRuntime().maxMemory() / 8);
        h.cache = new LruCache<String, List<String>>(maxMemoryBytes) {
            @Override
            protected int sizeOf(String key, List<String> value) {
                // Each character counts as two bytes, and nulls and list overhead count as zero;
                // for example, ["ab","cde"] weighs 10.
                int bytes = 0;
                for (String s : value) {
                    if (s != null) {
                        bytes += s.length() * 2;
                    }
                }
                return bytes;
            }
        };

        instance = h;
    }

    public LruCache<String, List<String>> cache;
}
