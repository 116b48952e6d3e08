/*
 * Static helpers for a file-backed cache of network responses. Each call builds a fresh
 * LocalDataCache whose file name is a fixed prefix plus the given name and whose mapper accepts
 * every cached object, so no state is kept between calls. Reads return through a CacheCallback or
 * synchronously, and writes take an HttpResponse. Every read or write first checks for an empty
 * name and, if so, returns early without building a cache.
 */
package com.weltetia.common.datacache;

import android.text.TextUtils;

import com.jd.framework.json.JDJSONObject;
import com.jd.lib.NewProduct.jdNewProduct.CacheCallback;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;

import javax.annotation.Nullable;

public class GoodPriceCacheUtil {
    private static final String PREFIX_CACHE_FILE = "appBabelFloors";
    private static final String TAG = "LocalDataCacheHelper";
    public static final String SP_KEY_ACTIVITY_ID = "tttActivityIdCachePreInit";
    public static final String SAVE_ACTIVITY_ID = "activityId";
    public static final String CACHE_APP_VERSION = "cacheAppVersion";

    public static boolean checkDataValid(JDJSONObject cacheData) {
        return isDataValid(cacheData);
    }

    public static void deliverResult(CacheCallback currentCallback, JDJSONObject cacheData) {
        notifyCallback(currentCallback, cacheData);
    }

    private static LocalDataCache newCacheHelper(String cacheFileName, String parameterJsonStr) {
        // The prefix is joined directly to the name, e.g. "home" becomes "appBabelFloorshome",
        // while the bare name is also passed on.
        LocalDataCache localDataCache = new LocalDataCache
                (PREFIX_CACHE_FILE + cacheFileName, cacheFileName, parameterJsonStr, new CacheResultMapper());
        return localDataCache;
    }

    public static void saveAndCache(String cacheFileName, HttpResponse httpResponse) {
        // Same as the three-argument overload with genNewFileName set to false.
        saveAndCache(cacheFileName, httpResponse, false);
    }

    public static void getCacheObj(String cacheFileName, CacheCallback callback) {
        getCacheObj(cacheFileName, "", callback);
    }

    public static void getCacheObj(String cacheFileName, String parameterJsonStr, CacheCallback callback) {
        if (TextUtils.isEmpty(cacheFileName)) {
            // With an empty name the callback still fires, with null, so callers must handle a
            // null result.
            callback.onResult(null);
            return;
        }
        newCacheHelper(cacheFileName, parameterJsonStr).getCacheObj(callback);
    }

    // 将网络数据缓存保存
    public static void saveAndCache(String fileName, HttpResponse httpResponse, boolean genNewFileName) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        newCacheHelper(fileName, "").saveCache(httpResponse, true, genNewFileName);
    }

    @Nullable
    public static synchronized JDJSONObject getCacheObjSync(String cacheFileName, String parameterJsonStr) {
        if (TextUtils.isEmpty(cacheFileName)) {
            return null;
        }
        JDJSONObject resultObj = newCacheHelper(cacheFileName, parameterJsonStr).getCacheObjSync();
        return resultObj;
    }

    public static void saveCache(String cacheFileName, HttpResponse httpResponse){
        if (TextUtils.isEmpty(cacheFileName)) {
            return;
        }
        newCacheHelper(cacheFileName, "").saveCache(httpResponse);
    }

    private static void notifyCallback(CacheCallback callback, JDJSONObject cacheData) {
        callback.onResult(cacheData);
    }

    /**
     * 校验缓存的数据是否符合业务逻辑，目前始终返回 true
     *
     * @param cacheData 缓存数据
     */
    private static boolean isDataValid(JDJSONObject cacheData) {
        return true;
    }
}
