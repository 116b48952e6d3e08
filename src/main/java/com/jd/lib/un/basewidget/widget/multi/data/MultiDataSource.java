package com.jd.lib.un.basewidget.widget.multi.data;

import com.jd.lib.un.basewidget.widget.multi.RequestCallback2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a level of a MultiSelectView from its provider on a background thread and hands the answer
 * to the request's callback. With useCache, answers (not failures) are kept per level and text
 * and a repeated request is answered from them.
 */
public class MultiDataSource {
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();

    public boolean useCache;
    public IMultiDataProvider provider;
    private final Map<String, List<String>> cache = new HashMap<>();

    public void load(final int level, final String text, final RequestCallback2 callback) {
        final String key = level + "|" + text;
        if (useCache) {
            List<String> cached;
            synchronized (cache) {
                cached = cache.get(key);
            }
            if (cached != null) {
                callback.onResult(cached);
                return;
            }
        }
        final IMultiDataProvider source = provider;
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                List<String> result;
                try {
                    result = source == null ? null : source.getData(level, text);
                } catch (Exception e) {
                    result = null;
                }
                if (result != null && useCache) {
                    synchronized (cache) {
                        cache.put(key, result);
                    }
                }
                callback.onResult(result);
            }
        });
    }
}
