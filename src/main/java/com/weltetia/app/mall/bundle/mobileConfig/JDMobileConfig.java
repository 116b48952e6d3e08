/*
 * The store is filled at init from the asset defaults and then from the last saved fetch, with the
 * later source winning per config. When a fetcher is set and this is the main process, init
 * schedules periodic fetches on a single daemon thread. Each fetched document is merged into a
 * fresh copy under the lock and swapped into the volatile configs field, so readers need no lock.
 * The document is then saved to preferences, reported as a success, and announced to listeners.
 * Failures go through report to the optional handlers. Nothing is fetched before init has stored a
 * builder.
 */
package com.weltetia.app.mall.bundle.mobileConfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.weltetia.app.mall.bundle.mobileConfig.net.ConfigRequestParams;
import com.weltetia.app.mall.bundle.mobileConfig.net.IConfigFetcher;
import com.weltetia.app.mall.bundle.mobileConfig.net.IConfigFetcherCallBack;
import com.weltetia.app.mall.bundle.mobileConfig.net.IExceptionReportHandler;
import com.weltetia.app.mall.bundle.mobileConfig.net.JDConfigFailReason;
import com.weltetia.app.mall.bundle.mobileConfig.net.JDConfigFailType;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Remote config store: values are addressed by space, config name and key. The store starts from
 * the default JSON in assets, then from the last fetched document kept in preferences, and takes
 * in every document its fetcher brings. Listeners hear of each update on the main thread.
 */
public class JDMobileConfig {
    private static final String TAG = "JDMobileConfig";
    private static final String PREFS = "jd_mobile_config";
    private static final String KEY_DATA = "data";

    private static final JDMobileConfig INSTANCE = new JDMobileConfig();

    /** space -> config name -> key -> value */
    private volatile Map<String, Map<String, Map<String, String>>> configs = Collections.emptyMap();
    /**
     * The list is copy-on-write, so the main-thread loop in onFetched can iterate it while
     * registerListener adds from another thread.
     */
    private final List<JDMoblieConfigListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Listeners run on the main looper, whatever thread the fetcher's callback arrives on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Builder builder;
    /**
     * This stays empty until updateUserId sets it; while it is empty, fetch asks the builder's
     * userIdCallBack instead.
     */
    private String userId = "";
    /**
     * This field and the next are written on the fetch thread and read from others, hence
     * volatile.
     */
    private volatile boolean hasUpdate;
    private volatile long lastNotifyHotFetchTime;
    private ScheduledExecutorService scheduler;

    public static JDMobileConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Builder builder) {
        // Without a context, the call is ignored and the store stays empty.
        if (builder == null || builder.context == null) {
            return;
        }
        // This must be set before the reads below, because prefs() and report both go through
        // builder.
        this.builder = builder;
        Map<String, Map<String, Map<String, String>>> merged = new HashMap<>();
        if (!TextUtils.isEmpty(builder.defaultAssetsJsonPath)) {
            // Assets go in first and preferences second, so a saved config replaces the asset
            // default of the same space and name.
            merge(merged, parse(readAsset(builder.context, builder.defaultAssetsJsonPath)));
        }
        merge(merged, parse(prefs().getString(KEY_DATA, null)));
        configs = merged;
        if (builder.fetcher != null && builder.mainProcess) {
            scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, TAG);
                t.setDaemon(true);
                return t;
            });
            // The interval has a floor of 60 seconds: setIntervalTime(30) runs every 60 s, and the
            // default 1200 s stays as it is. The first run is at once with fetchDataWithInit,
            // otherwise after one interval. Each delay counts from the return of the previous
            // fetch call.
            long interval = Math.max(60, builder.intervalTime);
            scheduler.scheduleWithFixedDelay(this::fetch, builder.fetchDataWithInit ? 0 : interval, interval, TimeUnit.SECONDS);
        }
    }

    public void registerListener(JDMoblieConfigListener listener) {
        // null and an equal listener already in the list are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public String getConfig(String space, String configName, String key) {
        return getConfig(space, configName, key, null);
    }

    public String getConfig(String space, String configName, String key, String defaultValue) {
        Map<String, String> values = getConfigs(space, configName);
        String value = values.get(key);
        // A missing space, config or key gives defaultValue; a key present with an empty value
        // gives "".
        return value == null ? defaultValue : value;
    }

    /** The key-value map of one config, empty when the store has none. */
    public Map<String, String> getConfigs(String space, String configName) {
        Map<String, Map<String, String>> spaceConfigs = configs.get(space);
        Map<String, String> values = spaceConfigs == null ? null : spaceConfigs.get(configName);
        // Config maps built by parse are unmodifiable, and so is this empty fallback.
        return values == null ? Collections.<String, String>emptyMap() : values;
    }

    public Map<String, Map<String, Map<String, String>>> getAllConfig() {
        // Updates swap in new outer and space maps rather than changing held ones, so a map
        // returned here does not change under its caller.
        return configs;
    }

    /** True once a fetched document has been taken in since start. */
    public boolean getHasUpdate() {
        return hasUpdate;
    }

    /** When listeners last heard of a fetched update (ms), 0 if never. */
    public long getLastNotifyHotFetchTime() {
        return lastNotifyHotFetchTime;
    }

    public void updateUserId(String userId) {
        this.userId = userId == null ? "" : userId;
    }

    /** Fetches now, off the calling thread. */
    public void forceCheckUpdate() {
        // This runs even outside the main process, where init scheduled nothing, as long as init
        // stored a fetcher.
        if (builder == null || builder.fetcher == null) {
            return;
        }
        new Thread(this::fetch, TAG).start();
    }

    private void fetch() {
        // A local copy keeps one builder for the whole call even if init runs again meanwhile.
        final Builder b = builder;
        if (b == null || b.fetcher == null) {
            return;
        }
        ConfigRequestParams params = new ConfigRequestParams();
        params.appId = b.appId;
        // An id set by updateUserId wins. With none, the callback supplies it if present;
        // otherwise the request carries "".
        params.userId = !TextUtils.isEmpty(userId) || b.userIdCallBack == null ? userId : b.userIdCallBack.getUserId();
        try {
            b.fetcher.fetch(params, new IConfigFetcherCallBack() {
                @Override
                public void onSuccess(JSONObject result) {
                    onFetched(result);
                }

                @Override
                public void onError(Throwable error) {
                    report(JDConfigFailType.FETCH_ERROR, error, "fetch failed");
                }
            });
        } catch (Throwable e) {
            report(JDConfigFailType.FETCH_ERROR, e, "fetch threw");
        }
    }

    void onFetched(JSONObject result) {
        if (result == null) {
            report(JDConfigFailType.PARSE_ERROR, null, "empty result");
            return;
        }
        // An answer wrapped under "data" is unwrapped; otherwise the whole result is read as the
        // config document.
        JSONObject data = result.optJSONObject(KEY_DATA);
        Map<String, Map<String, Map<String, String>>> fetched = parse(data != null ? data : result);
        // Copy, merge and swap happen under the lock so two fetches cannot lose each other's
        // configs; readers see either the old map or the new one.
        synchronized (this) {
            Map<String, Map<String, Map<String, String>>> merged = new HashMap<>(configs);
            merge(merged, fetched);
            configs = merged;
        }
        // Only this document is saved, not the merged store. After a restart, a config that came
        // from an earlier fetch returns only if this document or the assets also hold it.
        prefs().edit().putString(KEY_DATA, (data != null ? data : result).toString()).apply();
        hasUpdate = true;
        lastNotifyHotFetchTime = System.currentTimeMillis();
        if (builder != null && builder.requestResultReportHandler != null) {
            builder.requestResultReportHandler.onRequestResult(true, null);
        }
        // Each listener runs in its own try, so one failure does not stop the rest.
        mainHandler.post(() -> {
            for (JDMoblieConfigListener listener : listeners) {
                try {
                    listener.onConfigUpdate();
                } catch (Throwable e) {
                    Log.e(TAG, "listener failed", e);
                }
            }
        });
    }

    private void report(JDConfigFailType type, Throwable cause, String msg) {
        Builder b = builder;
        // Before init, failures are dropped silently.
        if (b == null) {
            return;
        }
        if (b.isDebug) {
            Log.w(TAG, msg, cause);
        }
        if (b.requestResultReportHandler != null) {
            b.requestResultReportHandler.onRequestResult(false, msg);
        }
        if (b.exceptionReportHandler != null) {
            b.exceptionReportHandler.reportException(new JDConfigFailReason(type, cause, msg));
        }
    }

    private SharedPreferences prefs() {
        // builder.context is the application context when one is available, per the Builder
        // constructor.
        return builder.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private String readAsset(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            // A missing or unreadable asset is reported with its path as the message and treated
            // as no defaults.
            report(JDConfigFailType.ASSETS_ERROR, e, path);
            return null;
        }
    }

    private Map<String, Map<String, Map<String, String>>> parse(String json) {
        // null or empty text, such as no saved document on first start, gives an empty map without
        // a report.
        if (TextUtils.isEmpty(json)) {
            return Collections.emptyMap();
        }
        try {
            return parse(new JSONObject(json));
        } catch (Exception e) {
            // Malformed JSON is reported and ignored, so the other source still fills the store.
            report(JDConfigFailType.PARSE_ERROR, e, "bad config json");
            return Collections.emptyMap();
        }
    }

    /** Reads {space: {config: {key: value}}}; entries of any other shape are skipped. */
    static Map<String, Map<String, Map<String, String>>> parse(JSONObject root) {
        Map<String, Map<String, Map<String, String>>> spaces = new HashMap<>();
        for (Iterator<String> s = root.keys(); s.hasNext(); ) {
            String space = s.next();
            JSONObject spaceJson = root.optJSONObject(space);
            // Non-object entries are skipped: {"a":1,"s":{...}} yields only space "s".
            if (spaceJson == null) {
                continue;
            }
            Map<String, Map<String, String>> configMap = new HashMap<>();
            for (Iterator<String> c = spaceJson.keys(); c.hasNext(); ) {
                String config = c.next();
                JSONObject configJson = spaceJson.optJSONObject(config);
                if (configJson == null) {
                    continue;
                }
                Map<String, String> values = new HashMap<>();
                for (Iterator<String> k = configJson.keys(); k.hasNext(); ) {
                    String key = k.next();
                    // optString turns numbers and booleans into their text.
                    values.put(key, configJson.optString(key));
                }
                // Unmodifiable, so getConfigs callers cannot change the store.
                configMap.put(config, Collections.unmodifiableMap(values));
            }
            // A space with no config objects still gets an entry, with an empty map.
            spaces.put(space, configMap);
        }
        return spaces;
    }

    /** A fetched config replaces the held config of the same space and name; others stay. */
    private static void merge(Map<String, Map<String, Map<String, String>>> into,
                              Map<String, Map<String, Map<String, String>>> from) {
        for (Map.Entry<String, Map<String, Map<String, String>>> e : from.entrySet()) {
            // Merging works per whole config: into {s:{a:{k:1},b:{k:2}}} with from {s:{a:{x:3}}}
            // gives {s:{a:{x:3},b:{k:2}}}; key k of a is gone.
            Map<String, Map<String, String>> held = into.get(e.getKey());
            // The held space map is copied rather than changed, so maps readers already hold stay
            // as they were.
            Map<String, Map<String, String>> copy = held == null ? new HashMap<>() : new HashMap<>(held);
            copy.putAll(e.getValue());
            into.put(e.getKey(), copy);
        }
    }

    public static class Builder {
        final Context context;
        String appId;
        IUserIdCallBack userIdCallBack;
        /**
         * This default is 20 minutes, and init raises any value below 60 seconds to 60.
         */
        int intervalTime = 20 * 60;
        boolean fetchDataWithInit;
        boolean isDebug;
        boolean mainProcess = true;
        IConfigFetcher fetcher;
        IExceptionReportHandler exceptionReportHandler;
        IRequestResultReportHandler requestResultReportHandler;
        String defaultAssetsJsonPath;

        public Builder(Context context) {
            // The application context is kept when there is one, falling back to the given
            // context.
            this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setIUserIdCallBack(IUserIdCallBack callBack) {
            this.userIdCallBack = callBack;
            return this;
        }

        /** Seconds between fetches. */
        public Builder setIntervalTime(int seconds) {
            this.intervalTime = seconds;
            return this;
        }

        public Builder setFetchDataWithInit(boolean fetchDataWithInit) {
            this.fetchDataWithInit = fetchDataWithInit;
            return this;
        }

        public Builder setIsDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public Builder setFetcher(IConfigFetcher fetcher) {
            this.fetcher = fetcher;
            return this;
        }

        public Builder setMainProcess(boolean mainProcess) {
            this.mainProcess = mainProcess;
            return this;
        }

        public Builder setExceptionReportHandler(IExceptionReportHandler handler) {
            this.exceptionReportHandler = handler;
            return this;
        }

        public Builder setRequestResultReportHandler(IRequestResultReportHandler handler) {
            this.requestResultReportHandler = handler;
            return this;
        }

        public Builder setDefaultAssetsJsonPath(String path) {
            this.defaultAssetsJsonPath = path;
            return this;
        }
    }
}
