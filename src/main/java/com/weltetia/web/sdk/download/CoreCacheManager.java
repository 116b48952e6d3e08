/*
 * Keeps the cached core entries in a map keyed by id, filled from a JSON array in preferences when
 * the single instance is first built; the constructor is the only place in this class that fills
 * the map. getCachedCores gives a copy sorted by save time, getNeedDeleteData picks the oldest
 * core other than the one to keep, and deleteCore removes one id from both the stored array and
 * the map and then deletes its package. Only deleteCore, which is synchronized, rewrites the
 * stored array here.
 */
package com.weltetia.web.sdk.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.weltetia.web.sdk.config.CoreInfo2;
import com.weltetia.web.sdk.cookie2.FileUtil2;
import com.weltetia.web.sdk.cookie2.PrefUtils;
import com.weltetia.web.sdk.utils.XLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The cached web core packages (at most two), by id, kept in memory and as the JSON array
 * "core_cache_data" of the SDK's preferences.
 */
public final class CoreCacheManager {
    private static final String TAG = "DongCoreCacheManager";
    private static final String KEY = "core_cache_data";

    /**
     * The instance holds only the application context taken in getInstance.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile CoreCacheManager instance;

    public final Context context;
    /**
     * A repeated id in the stored array keeps the entry read last.
     */
    public final ConcurrentHashMap<String, CoreInfo2> cacheMap = new ConcurrentHashMap<>();

    private CoreCacheManager(Context context) {
        this.context = context;
        try {
            // A missing key reads as "[]", so the cache starts empty.
            JSONArray array = new JSONArray(PrefUtils.getString(context, KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                if (json != null) {
                    CoreInfo2 info = CoreInfo2.fromJson(json);
                    // Entries without an id are skipped and cannot be found by id later.
                    if (!TextUtils.isEmpty(info.id)) {
                        cacheMap.put(info.id, info);
                    }
                }
            }
        } catch (Exception e) {
            // A parse failure keeps the entries already put in the map before it.
            XLog.e(TAG, "read Dong core cache error: " + e);
        }
    }

    /**
     * Double-checked locking on the volatile field; only the first call's context is used, and
     * later contexts are ignored.
     */
    public static CoreCacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CoreCacheManager.class) {
                if (instance == null) {
                    instance = new CoreCacheManager(context == null ? null : context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /** The cached cores, oldest first. */
    public LinkedList<CoreInfo2> getCachedCores() {
        LinkedList<CoreInfo2> cores = new LinkedList<>(cacheMap.values());
        // Ascending saveTime, so index 0 is the oldest; sorting this copy leaves the map
        // unchanged.
        cores.sort((a, b) -> Long.compare(a.saveTime, b.saveTime));
        return cores;
    }

    /** The cache entry (JSON) of that id, null when none. */
    public static JSONObject findCoreJson(String id, JSONArray array) {
        if (TextUtils.isEmpty(id) || array == null) {
            return null;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            // The id match here is exact, whereas getNeedDeleteData ignores case.
            if (json != null && id.equals(json.optString("id"))) {
                return json;
            }
        }
        return null;
    }

    /** The oldest cached core other than the one that must stay, null when none. */
    public static CoreInfo2 getNeedDeleteData(List<CoreInfo2> savedCores, String keepId) {
        CoreInfo2 oldest = null;
        for (CoreInfo2 core : savedCores) {
            // Example: cores "a" (saveTime 10) and "b" (20) with keepId "A" skip "a" and return
            // "b"; with equal times the first one seen stays, because the test is a strict
            // less-than.
            if (core != null && !TextUtils.isEmpty(core.id) && !core.id.equalsIgnoreCase(keepId)
                    && (oldest == null || core.saveTime < oldest.saveTime)) {
                oldest = core;
            }
        }
        return oldest;
    }

    /** Removes the core from the cache and deletes its package. */
    public synchronized boolean deleteCore(CoreInfo2 core) {
        if (core == null || TextUtils.isEmpty(core.id) || context == null) {
            return false;
        }
        try {
            JSONArray array = new JSONArray(PrefUtils.getString(context, KEY, "[]"));
            JSONArray kept = new JSONArray();
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                // Drops every entry with that id, and any item that is not a JSON object.
                if (json != null && !core.id.equals(json.optString("id"))) {
                    kept.put(json);
                }
            }
            // The preferences are written first, so an exception while deleting the file still
            // returns false with the entry already gone.
            PrefUtils.putString(context, KEY, kept.toString());
            cacheMap.remove(core.id);
            // Built-in cores keep their package on disk.
            if (!core.buildIn && !TextUtils.isEmpty(core.apkPath)) {
                FileUtil2.deleteRecursively(new File(core.apkPath));
            }
            return true;
        } catch (Exception e) {
            XLog.e(TAG, "delete Dong core cache error: " + e);
            return false;
        }
    }
}
