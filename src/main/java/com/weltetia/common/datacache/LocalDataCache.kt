/*
 * Caches one JSON object per activity id in three layers: a process-wide in-memory map, a file
 * under the app's files directory, and a bundled assets file as fallback. saveCache parses an
 * HttpResponse on a background thread, stamps it with the current app version, optionally puts it
 * in the map and records the activity id in SharedPreferences, then writes it to disk. Reads try
 * memory first, then the file; a missing file, or one stamped with another app version, is
 * replaced by the assets copy. Anything returned must pass the check predicate, and objects loaded
 * from file or assets are put into the shared map.
 */
package com.weltetia.common.datacache

import android.text.TextUtils
import com.jd.framework.json.JDJSON
import com.jd.framework.json.JDJSONArray
import com.jd.framework.json.JDJSONObject
import com.jd.lib.NewProduct.jdNewProduct.CacheCallback
import com.weltetia.jdsdk.JdSdk
import com.weltetia.jdsdk.network.toolbox.HttpResponse
import com.weltetia.jdsdk.utils.SharedPreferencesUtil
import com.weltetia.sdk.baseinfo.BaseInfo
import com.weltetia.sdk.threadpool.ThreadManager
import com.weltetia.sdk.threadpool.callback.RunnerTaskCallback
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.Closeable
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap
import okio.buffer
import okio.source

/**
 * Instances share localObjMap and filePath through the companion, so two instances with the same
 * activityId read and replace the same memory entry, while fileName alone selects the disk file;
 * check filters both memory and disk results and by default accepts everything.
 */
class LocalDataCache(
    // 缓存文件名
    private val fileName: String,
    // 缓存内存的key 活动id
    private val activityId: String,
    private val assetsFile: String?,
    private val check: (JDJSONObject) -> Boolean = { true }
) {

    private val tag = "LocalDataCacheHelper"

    // SharedPreferences的key，存活动ID和app版本号
    private val spKeyActivityId = "tttActivityIdCachePreInit"

    // JvmOverloads gives Java callers overloads that use the defaults; the call returns at once
    // because parsing and writing run on the light thread pool, and a null response is ignored.
    @JvmOverloads
    fun saveCache(httpResponse: HttpResponse?, updateMap: Boolean = false, updatePreloadActivityId: Boolean = false) {
        if (httpResponse == null) {
            return
        }
        ThreadManager.light().post {
            val json: JDJSONObject
            var bufferedWriter: BufferedWriter? = null
            try {
                json = httpResponse.fastJsonObject
                if (updateMap) {
                    // The map holds the same object that is stamped on the next lines, so the
                    // memory entry also carries the version field, and it stays in memory even if
                    // the file write later fails.
                    localObjMap[activityId] = json
                }
                val appVersionName = appVersionName
                // cacheObjFromLocal later compares this stamp; when the version name is empty, ""
                // is stored and such a file is never accepted, because an empty local version
                // always forces the assets path.
                json.put(CACHE_APP_VERSION, appVersionName)
                if (updatePreloadActivityId) {
                    saveActivityId(appVersionName)
                }
                val content = json.toString()
                val path = cacheFilePath
                val file = File(path)
                // return@post leaves only the posted lambda, and the finally block still runs with
                // a null writer.
                val fileParent = file.parentFile ?: return@post
                if (!fileParent.exists()) {
                    fileParent.mkdirs()
                }
                bufferedWriter = BufferedWriter(OutputStreamWriter(FileOutputStream(path)))
                bufferedWriter.write(content)
            } catch (ignored: Throwable) {
                ignored.printStackTrace()
            } finally {
                close(bufferedWriter)
            }
        }
    }

    private fun close(close: Closeable?) {
        if (close != null) {
            try {
                close.close()
            } catch (ignored: Exception) {
            }

        }
    }

    // Evaluated on every access; yields "" when BaseInfo throws or returns an empty name.
    private val appVersionName: String
        get() {
            try {
                val versionName = BaseInfo.getAppVersionName()
                if (!TextUtils.isEmpty(versionName)) {
                    return versionName
                }
            } catch (ignored: Exception) {
            }

            return ""
        }

    // For example, fileName "home" gives <filesDir>/dataCache/home.so.
    private val cacheFilePath: String
        get() = filePath + File.separator + fileName + ".so"

    /**
     * 从local缓存中取数据，判断当前version是否和本地APP version一致 不一致去读assets文件
     */
    private val cacheObjFromLocal: JDJSONObject?
        get() {
            var cacheData: String
            // 从本地缓存中取
            var isUseCache = true
            cacheData = loadFileString(File(cacheFilePath))
            if (TextUtils.isEmpty(cacheData)) { // 取assets文件
                isUseCache = false
                cacheData = getAssetsString(assetsFile)
                if (TextUtils.isEmpty(cacheData)) {
                    return null
                }
            }
            // Assets content is never version-checked; only data read from the cache file is
            // compared below.
            var cacheObj = JDJSON.optParseObject(cacheData)
            // 判断Version是否一样
            if (isUseCache) {
                val appVersion = cacheObj.optString(CACHE_APP_VERSION)
                val locAppVersion = appVersionName
                // For example, a file stamped "12.0.0" read by an app now at "12.1.0" is ignored
                // and the assets copy is parsed instead; if no assets text exists the result is
                // null.
                if (locAppVersion.isEmpty() || locAppVersion != appVersion) {
                    // 版本不一致时改用assets文件
                    cacheData = getAssetsString(assetsFile)
                    if (!TextUtils.isEmpty(cacheData)) {
                        cacheObj = JDJSON.optParseObject(cacheData)
                    } else {
                        return null
                    }
                }
            }
            val check = check(cacheObj)
            if (!check) {
                return null
            }
            // Storing the accepted object means later reads are served from memory without
            // touching disk.
            localObjMap[activityId] = cacheObj
            return cacheObj
        }

    // An entry that fails check yields null, which makes callers fall back to a disk reload.
    private val cacheObjFromMemory: JDJSONObject?
        get() {
            val cacheObj = localObjMap[activityId]
            return if (cacheObj != null && check(cacheObj)) {
                cacheObj
            } else null
        }

    // Lines are joined without separators, so line breaks are dropped; a missing file or any read
    // error gives "".
    private fun loadFileString(file: File?): String {
        try {
            if (file != null && file.exists()) {
                file.source().buffer().use { source ->
                    var line = source.readUtf8Line()
                    val stringBuilder = StringBuilder()
                    while (line != null) {
                        stringBuilder.append(line)
                        line = source.readUtf8Line()
                    }
                    return stringBuilder.toString()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * 每次update缓存的时候更新 activityId的可读数组。
     */
    private fun saveActivityId(appVersion: String?) {
        // Keeps one SharedPreferences record shaped {cacheAppVersion, activityId:[...]} for the
        // current version only, e.g. a stored record for "1.0" with ids [a] becomes
        // {"cacheAppVersion":"1.1","activityId":["b"]} when b is saved under "1.1".
        if (!appVersion.isNullOrEmpty()) {
            // 根据appVersion查询所有activityId
            var spString = SharedPreferencesUtil.getString(spKeyActivityId, "")
            var obj: JDJSONObject
            if (!spString.isNullOrEmpty()) {
                obj = JDJSON.optParseObject(spString)
                val spAppVersion = obj.optString(CACHE_APP_VERSION)
                if (spAppVersion.isNullOrEmpty() || spAppVersion != appVersion
                ) {
                    obj = JDJSONObject()
                    obj.put(CACHE_APP_VERSION, appVersion)
                }
            } else {
                obj = JDJSONObject()
                obj.put(CACHE_APP_VERSION, appVersion)
            }

            val array = obj.optJSONArray("activityId")
            if (array != null) {
                // An id already listed causes an early return, so nothing is written back.
                if (array.contains(activityId)) { // 包含不重复添加
                    return
                }
            }
            // A missing or empty array is replaced by a new one attached to obj, so the add below
            // lands inside the saved record.
            val idArray: JDJSONArray = if (array.isNullOrEmpty()) {
                JDJSONArray().apply {
                    obj["activityId"] = this
                }
            } else {
                array
            }
            idArray.add(activityId)
            spString = obj.toJSONString()
            SharedPreferencesUtil.putString(spKeyActivityId, spString)
        }
    }

    // Reads an asset through the SDK's application context, joining lines without separators; an
    // empty name or any failure returns "".
    fun getAssetsString(name: String?): String {
        if (TextUtils.isEmpty(name)) {
            return ""
        }
        val context = JdSdk.getInstance().applicationContext
        var inputStream: InputStream? = null
        var buffReader:BufferedReader? = null
        try {
            val assetMgr = context.resources.assets
            inputStream = assetMgr.open(name!!)
            buffReader = BufferedReader(InputStreamReader(inputStream))
            var line: String? = null
            val sb = StringBuilder()
            while ((buffReader.readLine()).also { line = it } != null) {
                sb.append(line)
            }
            return sb.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            close(inputStream)
            close(buffReader)
        }
        return ""
    }

    /**
     * 可能在异步线程中返回数据。需要回到主线程操作需要自行处理
     */
    fun getCacheObj(callback: CacheCallback) {
        // On a memory hit the callback runs synchronously on the caller's thread; on a miss
        // cacheObjFromLocal runs on the light pool and the callback is invoked from that thread,
        // with null on failure.
        try {
            val cacheObj = cacheObjFromMemory
            if (cacheObj != null) {
                callback.onResult(cacheObj)
            } else {
                ThreadManager.light().post(Callable { cacheObjFromLocal }, "", object :
                    RunnerTaskCallback<JDJSONObject?> {
                    override fun onStart(s: String?) {
                    }

                    override fun onSuccess(s: String?, json: JDJSONObject?) {
                        callback.onResult(json)
                    }

                    override fun onFailed(s: String?, throwable: Throwable?) {
                        callback.onResult(null)
                    }
                })
            }
        } catch (ignore: Throwable) {
            callback.onResult(null)
        }

    }

    // Same memory-then-disk order as getCacheObj, but on the caller's thread, so a miss performs
    // file and assets I/O there.
    fun getCacheObjSync(): JDJSONObject? {
        return try {
            val cacheObj = cacheObjFromMemory
            if (cacheObj != null) {
                cacheObj
            } else {
                cacheObjFromLocal
            }
        } catch (ignore: Throwable) {
            null
        }
    }

    companion object {
        const val CACHE_APP_VERSION = "cacheAppVersion"
        /**
         * Computed once when the companion is initialized, so JdSdk must already hold an
         * application context by then.
         */
        val filePath: String = JdSdk.getInstance().applicationContext.filesDir.path + File.separator + "dataCache"

        /**
         * 内存缓存
         */
        private val localObjMap: ConcurrentHashMap<String, JDJSONObject> by lazy {
            // Keyed by activityId and shared by every instance in the process; created on first
            // access.
            ConcurrentHashMap<String, JDJSONObject>()
        }
    }


}
