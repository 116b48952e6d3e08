/*
 * Preloads the cached data of up to five multi-tab activities on a background thread. Ids come
 * first from a SharedPreferences record that counts only for the current app version, then from
 * switch-supplied asset entries that also name a file; stored ids carry no file name. Each pair
 * goes to GoodPriceCacheUtil.getCacheObjSync in that order. isInit makes the preload one-shot only
 * while the preReadMultiCacheNew switch is on, and runOnUiThread runs work at once on the main
 * thread or posts it to the main-looper handler.
 */
package com.jd.lib.ttt.page.utils

import android.os.Handler
import android.os.Looper
import com.jd.framework.json.JDJSON
import com.weltetia.common.datacache.GoodPriceCacheUtil
import com.weltetia.jdsdk.utils.SharedPreferencesUtil
import com.weltetia.sdk.baseinfo.BaseInfo
import com.weltetia.sdk.threadpool.ThreadManager
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 缓存工具类
 */
object TTTMultiTabUtils {
    const val TAB_CACHE_PREFIX = "queryUpgradeMultiTab-"
    /**
     * Set by the first guarded preInitCache call and never reset, so later guarded calls return at
     * once.
     */
    private val isInit = AtomicBoolean()
    /**
     * Lazy, so the Handler is created only when a runnable is first posted from another thread.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }
    fun isMainThread(): Boolean {
        return Looper.myLooper() == Looper.getMainLooper()
    }

    fun preInitCache() {
        if (LightningOptimizeSwitches.preReadMultiCache()) {
            // With only the older switch on there is no guard, so every call posts another load.
            if (LightningOptimizeSwitches.preReadMultiCacheNew()) {
                // 只加载一次
                if (isInit.getAndSet(true)) {
                    return
                }
            }
            ThreadManager.light().post {
                preInitCacheSafely()
            }
        }
    }

    fun preInitCacheNew() {
        if (!LightningOptimizeSwitches.preReadMultiCacheNew()) {
            return
        }
        preInitCache()
    }

    fun runOnUiThread(runnable: Runnable) {
        if (isMainThread()) {
            runnable.run()
        } else {
            handler.post(runnable)
        }
    }

    @JvmStatic
    fun preInitCacheSafely() {
        // Exceptions from reading or parsing end the preload quietly instead of reaching the
        // thread pool task.
        try {
            preInitCacheInThread()
        } catch (e: Exception) {
        }
    }

    /**
     * 读取默认的预读活动id
     */
    private fun getDefaultActivityId(
        activityList: MutableList<Pair<String, String?>>,
        idList: MutableList<String>?
    ) {
        val preReadAssetActivityIds = LightningOptimizeSwitches.getPreReadAssetActivityIds()
        if (preReadAssetActivityIds.isNullOrEmpty()) {
            return
        }
        preReadAssetActivityIds.forEach {
            // Each entry is a JSON string with id and fileName; entries that fail to parse or lack
            // either field are skipped.
            val asset = JDJSON.optParseObject(it) ?: return@forEach
            val activityId = asset.optString("id")
            val fileName = asset.optString("fileName")
            if (!activityId.isNullOrEmpty() && !fileName.isNullOrEmpty()) {
                val mixActivityId =
                    TAB_CACHE_PREFIX + activityId
                // The asset id is prefixed before the lookup, e.g. id 123 becomes
                // queryUpgradeMultiTab-123, so only stored ids written with that prefix suppress a
                // duplicate.
                if (idList.isNullOrEmpty() || !idList.contains(mixActivityId)) {
                    activityList.add(Pair(TAB_CACHE_PREFIX + activityId, fileName))
                }
            }
        }
    }

    /**
     * 获取预加载的活动id
     */
    private fun getCachedActivityId(): MutableList<String>? {
        val appVersionName = BaseInfo.getAppVersionName()
        if (appVersionName.isNullOrEmpty()) {
            return null
        }
        val cacheJson = SharedPreferencesUtil.getString("tttActivityIdCachePreInit", "")
        if (cacheJson.isNullOrEmpty()) {
            return null
        }
        // Expected shape is an object with cacheAppVersion and an activityId array. A record from
        // another app version, or with a missing or empty array, gives null, so only asset ids are
        // used.
        val cache = JDJSON.optParseObject(cacheJson) ?: return null
        val cacheAppVersion = cache.optString("cacheAppVersion")
        // 判断是否需要预加载缓存
        if (cacheAppVersion.isNullOrEmpty()) {
            // 未找到缓存的版本
            return null
        }
        if (cacheAppVersion != appVersionName) {
            // 不相等
            return null
        }
        val cachedIds = cache.optJSONArray("activityId") ?: return null
        if (cachedIds.isEmpty()) {
            return null
        }
        val serverActivityList = mutableListOf<String>()
        // Null elements are dropped and the rest turned into strings as they stand, with no prefix
        // added.
        cachedIds.forEach {
            if (it != null) {
                serverActivityList.add("${it}")
            }
        }
        return serverActivityList
    }

    private fun preInitCacheInThread() {
        val activityList = mutableListOf<Pair<String, String?>>()
        val multiActivityIdCache = getCachedActivityId()
        multiActivityIdCache?.forEach {
            activityList.add(Pair(it, null))
        }
        getDefaultActivityId(activityList, multiActivityIdCache)
        // Stored ids come first, so with 3 stored and 4 asset ids the five loaded are the 3 stored
        // and the first 2 assets, each loaded in order on this thread.
        val limitArraySize = activityList.size.coerceAtMost(5)
        if (limitArraySize <= 0) {
            return
        }
        // 最多取5个使用
        (0 until limitArraySize).forEach {
            val pair = activityList[it]
            GoodPriceCacheUtil.getCacheObjSync(pair.first, pair.second)
        }
    }
}
