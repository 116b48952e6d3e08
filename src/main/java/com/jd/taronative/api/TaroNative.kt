/*
 * Provides the single entry point of the native template runtime. Initialization happens once:
 * `init` stores a `TNController` built by `TNBuilder`, and the background work it posts prefetches
 * and unzips templates. `ensureInit` can start initialization lazily through the registered
 * `ITNInitializer`, and most public methods do nothing or return null/false until it succeeds.
 * Template availability is answered first from the native bridge's in-memory tables, then from the
 * controller's template cache manager. Besides that, the object keeps per-Activity normalization
 * configs under `lockObj` and small LRU caches for bitmaps, text spans, font sizes and template
 * configs.
 */
package com.jd.taronative.api

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.LruCache
import app.image.live.ReportEvent
import app.processors.ProcessorCache
import bridge.dispatch.BridgeDispatcher
import com.facebook.soloader.SoLoader
import com.jd.silk.api.BatchData
import com.jd.silk.api.IBatchCallback
import com.jd.silk.api.TNDataWrapper
import com.jd.silk.api.TNThreadQueueUtil
import com.jd.silk.base.manager.TNCustomViewManager
import com.jd.silk.base.manager.TNViewManager
import com.jd.silk.base.manager.TNViewManagerRegistry
import com.jd.silk.view.image.TNImage
import com.jd.silk.view.rich.TNRichText
import com.jd.silk.view.text.TNTextView
import com.jd.silk.view.textinput.TNTextInput
import com.jd.silk.view.viewgroup.TNViewGroup
import com.jd.taronative.api.config.TNNormalEnvConfig
import com.jd.taronative.api.config.TemplateConfig
import com.jd.taronative.api.interfaces.AsyncTaskExecutor
import com.jd.taronative.api.interfaces.IBasicConfig
import com.jd.taronative.api.interfaces.IBridgeProcessor
import com.jd.taronative.api.interfaces.IMtaReporter
import com.jd.taronative.api.interfaces.ITNEnvironment
import com.jd.taronative.api.interfaces.ITNImageLoaderFactory
import com.jd.taronative.api.interfaces.ITNNormalEnvironment
import com.jd.taronative.api.interfaces.TNUIConfig
import com.jd.taronative.api.interfaces.basics.ITNStorage
import com.jd.taronative.api.interfaces.predownload.api.ICallback
import com.jd.taronative.api.interfaces.predownload.beans.PreDownloadResultInfo
import com.jd.taronative.api.interfaces.predownload.beans.TNPreDownloadMode
import com.jd.taronative.api.interfaces.template.preload.ITemplatePreLoadConfig
import com.jd.taronative.api.interfaces.template.preload.ITemplatePreloadManager
import com.jd.taronative.api.interfaces.templatefetcher.TNLoadInfo
import com.jd.taronative.api.interfaces.templatefetcher.TemplateStrategyHelper
import com.jd.taronative.base.IBridgeDispatcher
import com.jd.taronative.bridge.TNBridge
import com.jd.taronative.utils.AsyncMtaReporter
import com.jd.taronative.utils.ClassPreloader
import com.jd.taronative.utils.DefaultTaskExecutor
import com.jd.taronative.utils.ReporterSwitch
import com.jd.taronative.utils.TaroNativeUtils
import com.jd.taronative.utils.TemplateVersionHelper
import uiutil.AsyncTaskRunner
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * TaroNative SDK 入口
 */
object TaroNative {
    //SDK 版本
    private const val SDK_VERSION = "1.43.0"


    //文件操作目录
    const val DEFAULT_DIR = "tnTemp"

    /**
     * Set by `initialize`. `ensureInit` calls its `initSdk` whenever `init` is still false. If
     * that call does not end in `init(controller)`, `ensureInit` keeps reporting null.
     */
    var initializer: ITNInitializer? = null
        private set
    /**
     * Only mirrors the last value passed to `setLogStatus`, which also forwards it to the native
     * bridge.
     */
    private var isOpenLog: Boolean = false
    /**
     * Becomes true only inside `init`, under `lockObj`, so only the first controller passed to
     * `init` is ever kept.
     */
    private val init = AtomicBoolean(false)
    private val globalSet = AtomicBoolean(false)
    /**
     * Reading this before `init` throws `UninitializedPropertyAccessException`. `unzipBackUp` and
     * `preLoadTemplateAsync` read it without any check, so they need `init` to have run first.
     */
    internal lateinit var controller: TNController
    /**
     * Guards the one-time switch of `init` and every scan or change of `normalConfigs`.
     */
    private val lockObj = Any()
    var isAddTag: Boolean? = null
    var isAddForegroundBorder: Boolean? = null
    var isCanPreView: Boolean = false
    /**
     * Both accessors are gated by `isDebug`, which is false before init. A write made outside
     * debug is dropped, and a read outside debug returns false even if the field holds true.
     */
    var isForceBackup: Boolean = false
        get() = isDebug() && field
        set(value) {
            if (isDebug()) field = value
        }
    /**
     * 使用新的KPI上报
     */
    var isNewArchitecture: Boolean = false

    /**
     * Fallback returned by `normalConfig` when no Activity entry matches. It is updated in place
     * by `init` and by `updateEnvConfig`.
     */
    private val defaultNormalConfig = TNNormalEnvConfig()
    /**
     * `WeakReference` compares by identity, so every lookup scans all entries and compares
     * referents with `get()` rather than using map lookup.
     */
    private val normalConfigs = HashMap<WeakReference<Activity>, TNNormalEnvConfig>()
    private var iTNStorage: ITNStorage? = null

    /**
     * Each entry counts as 1, so the limit is 100 bitmaps whatever their byte size.
     */
    val bitmapCache: LruCache<String, Bitmap> =
        object : LruCache<String, Bitmap>(100) {
            override fun sizeOf(key: String, value: Bitmap) = 1
        }
    /**
     * Limited to 200 entries because each entry counts as 1. It is accessed only through
     * `getCacheSpan`/`putCacheSpan` while holding `cacheSpanLock`.
     */
    private val sCacheSpan: LruCache<String, SpannableStringBuilder> =
        object : LruCache<String, SpannableStringBuilder>(200) {
            override fun sizeOf(key: String, value: SpannableStringBuilder) = 1
        }
    private val cacheSpanLock = Any()

    /**
     * 缓存（TemplateConfig）
     */
    private val templateConfig = ConcurrentHashMap<String, TemplateConfig>()

    /**
     * Limited to 200 float entries because each counts as 1. It is accessed only through
     * `getCacheSize`/`putCacheSize` while holding `cacheSizeLock`.
     */
    private val sCacheDeFontSize: LruCache<String, Float> =
        object : LruCache<String, Float>(200) {
            override fun sizeOf(key: String, value: Float) = 1
        }
    private val cacheSizeLock = Any()

    /**
     * The native bridge is loaded before the lock on every call. Calls after the first return
     * right after the lock, without replacing the controller or repeating any setup.
     */
    fun init(controller: TNController) {
        TNBridge.load()
        synchronized(lockObj) {
            if (init.get()) {
                return
            }
            // The controller is assigned before `init` becomes true, so any thread that sees
            // `init` as true also sees this controller.
            this.controller = controller
            init.set(true)
        }

        // `onInit` runs outside the lock, after `init` is already true. Other threads can
        // therefore use the SDK before `onInit` finishes.
        if (this.controller.basicConfig != null) {
            this.controller.basicConfig!!.onInit()
        }
        val mtaReport = controller.mtaReporter
        // When the reporter switch is on and a reporter exists, the controller's reporter is
        // replaced by a wrapper that reports through the controller's executor.
        if (ReporterSwitch.reporterToggle()) {
            if (mtaReport != null) {
                controller.mtaReporter =
                    AsyncMtaReporter(mtaReport, controller.executor)
            }
        }

        // Passing no Activity reference updates `defaultNormalConfig` from `normalEnv`.
        // `normalEnv` is `lateinit`, so the builder must have set it.
        updateEnvConfig(
            TNNormalEnvConfig.createBuilder()
                .screenWidth(this.controller.normalEnv.screenWidth)
                .screenHeight(this.controller.normalEnv.screenHeight)
                .startBarHeight(this.controller.normalEnv.startBarHeight)
                .orientation(this.controller.normalEnv.orientation)
                .build()
        )
        // Any `Throwable` here is swallowed, so a failure to set the switch does not stop the rest
        // of `init`.
        try {
            TNBridge.setSwitch("coreAbInfo", TaroNativeUtils.coreAbInfo())
        } catch (t: Throwable) {
            //do nothing
        }
        // Runs on the executor in this order: asset info preload for the "jdhome" module, launch
        // prefetch, then the apk-inner unzip. One exception skips every later step, for example
        // `apkInnerUnzip` throwing because its "sdkInit" key is missing.
        controller.executor.postRunnable {
            try {
                if (TaroNativeUtils.usePreLoadAssetTnInfo()) {
                    getController()?.basicConfig?.templateCacheManager?.preLoadAssetInfoByModule(
                        controller.context.baseContext,
                        "jdhome"
                    )
                }
                //1. 预取模板
                prefetchTaskWithConfig(false)
                //2. 自动解包
                apkInnerUnzip()
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Only stores the initializer. It runs later, from `ensureInit`.
     */
    fun initialize(initializer: ITNInitializer) {
        this.initializer = initializer
    }

    /**
     * Returns at once if already initialized. Otherwise `ensureInit` may run the initializer,
     * native libraries are loaded, and class preloading is posted. The `controller` read at the
     * post requires that initialization succeeded.
     */
    fun preInit() {
        if (init.get()) {
            return
        }

        val current = System.currentTimeMillis()

        ensureInit()
        try {
            // A failed library load is ignored, so `preInit` still posts class preloading and
            // reports its duration.
            System.loadLibrary("taro_native_bridge")
            SoLoader.loadLibrary("yoga")
        } catch (throwable: Throwable) {
            // 忽略so加载失败
        }
        controller.executor.postRunnable(SoLoadRunnable)

        // The duration is wall-clock milliseconds. For example, a start at 1000 and an end at 1045
        // is reported as "45".
        reportPreInitPerformanceData(System.currentTimeMillis() - current)
    }

    /**
     * Does not check init and touches no controller state, so it can run before `init`. The
     * typeface calls warm up the listed font names in advance.
     */
    fun preInitAsync() {
        TNThreadQueueUtil.initQueue()
        // 读取静态字段以提前加载各视图类
        val imageMode = TNImage.DEFAULT_MODE
        val text = TNTextView.DEFAULT_MODE
        val inputF = TNTextInput.NO_FLAGS
        val viewGroup = TNViewGroup.DEFAULT_FLAG
        val richText = TNRichText.defaultCode
        TaroNativeUtils.typeface("JDBold")
        TaroNativeUtils.typeface("JDNormal")
        TaroNativeUtils.typeface("JDLight")
        TaroNativeUtils.typeface("JDHeavy")
        TaroNativeUtils.typeface("JD-ZH1Bold")
        TaroNativeUtils.typeface("JD-ZH1Normal")
        TaroNativeUtils.typeface("JD-ZH1Light")
    }

    /**
     * The runnable is dropped silently if the SDK cannot be initialized. It runs on
     * `AsyncTaskRunner`, not on the controller's executor.
     */
    fun executeAsyncTask(runnable: Runnable) {
        ensureInit() ?: return
        AsyncTaskRunner.execute(runnable)
    }

    /**
     * Returns false before init, because the `controller` field is not set yet.
     */
    fun isDebug(): Boolean {
        if (init.get().not()) return false
        return controller.debug
    }

    fun getLogStatus(): Boolean {
        return isOpenLog
    }

    fun setLogStatus(open: Boolean) {
        isOpenLog = open
        TNBridge.setLogStatus(open)
    }

    fun getSdkVersion(): String {
        return SDK_VERSION
    }

    /**
     * May trigger lazy initialization through `ensureInit`. Returns null when the SDK is still not
     * initialized afterwards.
     */
    fun getController(): TNController? {
        ensureInit() ?: return null
        return controller
    }

    fun getTNStorage(): ITNStorage? {
        return getController()?.basicConfig?.tnStorage
    }

    fun isInit(): Boolean {
        return init.get()
    }

    /**
     * Mutates `origin` in place and returns the same instance. Elements of `changeList` that are
     * not arrays are skipped.
     */
    fun batchUpdate(origin: JSONObject, changeList: JSONArray): JSONObject {
        if (changeList.length() == 0) return origin

        val length = changeList.length()
        for (i in 0 until length) {
            val tmpArray = changeList.optJSONArray(i)
            if (tmpArray != null) {
                TaroNativeUtils.updateData(origin, tmpArray)
            }
        }
        return origin
    }

    /**
     * Every change is applied. `updateStr` runs once at the end if any update returned true. For
     * example, results false, true, false lead to a single `updateStr` call.
     */
    @Throws(JSONException::class)
    fun batchUpdate(dataWrapper: TNDataWrapper, changeList: JSONArray) {
        if (changeList.length() == 0) {
            return
        }
        val length = changeList.length()
        var isBuilder = false
        for (i in 0..<length) {
            val tmpArray = changeList.optJSONArray(i)
            if (tmpArray != null) {
                if (!isBuilder) {
                    isBuilder = TaroNativeUtils.updateWrapperData(dataWrapper, tmpArray)
                } else {
                    TaroNativeUtils.updateWrapperData(dataWrapper, tmpArray)
                }
            }
        }
        if (isBuilder) {
            dataWrapper.updateStr()
        }
    }

    /**
     * Returns null when `group` or `coding` is empty. An `IOException` from the version lookup
     * reaches the caller.
     */
    @Throws(IOException::class)
    fun findAvailableTemplates(
        context: Context,
        group: String,
        coding: String,
        assetDir: String
    ): List<String>? {
        if (!TextUtils.isEmpty(group) && !TextUtils.isEmpty(coding)) {
            return TemplateVersionHelper.getTemplateListWithMaxVersion(context, group, coding, assetDir)
        }
        return null
    }

    /**
     * Same lookup as the overload above, with null passed for both the context and the asset
     * directory.
     */
    @Throws(IOException::class)
    fun findAvailableTemplates(group: String, coding: String): List<String>? {
        if (!TextUtils.isEmpty(group) && !TextUtils.isEmpty(coding)) {
            return TemplateVersionHelper.getTemplateListWithMaxVersion(null, group, coding, null)
        }
        return null
    }

    /**
     * Nothing is removed when the referent has been collected. If several entries point at the
     * same Activity, only the last one the scan finds is removed.
     */
    fun removeNormalEvnConfig(reference: WeakReference<Activity>) {
        val key = reference.get()
        synchronized(lockObj) {
            var next: WeakReference<Activity>? = null
            if (key != null) {
                for (entry in normalConfigs.entries) {
                    val entryKey = entry.key
                    if (entryKey.get() == key) next = entry.key
                }
            }
            if (next != null) normalConfigs.remove(next)
        }
    }

    /**
     * A null or cleared reference, or no matching entry, yields `defaultNormalConfig`. When
     * several entries match, the last one scanned wins.
     */
    fun normalConfig(reference: WeakReference<Activity>? = null): TNNormalEnvConfig {
        reference?.let {
            val key = it.get()
            if (key != null) {
                var tnNormalEnvConfig: TNNormalEnvConfig? = null
                synchronized(lockObj) {
                    for (entry in normalConfigs.entries) {
                        val entryKey = entry.key
                        if (entryKey.get() == key) {
                            tnNormalEnvConfig = entry.value
                        }
                    }
                    return tnNormalEnvConfig ?: defaultNormalConfig
                }
            }
        }
        return defaultNormalConfig
    }

    /**
     * With no live Activity, the default config is updated in place. A matching entry is updated
     * in place. For a new Activity, the given `config` object itself is stored and also merged
     * into the default.
     */
    fun updateEnvConfig(
        config: TNNormalEnvConfig,
        reference: WeakReference<Activity>? = null
    ) {
        val key = reference?.get()
        if (reference == null || key == null) {
            defaultNormalConfig.update(config)
            return
        }
        synchronized(lockObj) {
            var entryConfig: TNNormalEnvConfig? = null
            for (entry in normalConfigs.entries) {
                val entryKey = entry.key
                if (entryKey.get() == key) {
                    entryConfig = entry.value
                }
            }
            if (entryConfig != null) {
                entryConfig.update(config)
            } else {
                normalConfigs[reference] = config
                defaultNormalConfig.update(config)
            }
        }
    }

    /**
     * Registration is silently skipped when the SDK cannot be initialized. The same holds for the
     * two view-manager registrations below.
     */
    fun registerBridge(moduleBridgeName: String, bridge: IBridgeProcessor) {
        if (ensureInit() != null) {
            controller.dispatcher.register(moduleBridgeName, bridge)
        }
    }

    fun registerViewManager(viewManager: TNViewManager<*, *>) {
        if (ensureInit() != null) {
            TNViewManagerRegistry.getInstance().put(viewManager)
        }
    }

    fun registerCustomViewManager(viewManager: TNCustomViewManager<*, *>) {
        if (ensureInit() != null) {
            TNViewManagerRegistry.getInstance()
                .putCustom(viewManager)
        }
    }

    fun preload(module: String, infos: List<TNLoadInfo>) {
        // 空实现
    }

    /**
     * The key is plain concatenation, for example module "m", id "t1" and version "2" give "mt12".
     * `checkStatus` looks up by `templateId` alone.
     */
    @Deprecated(message = "will remove")
    fun hasCache(module: String, templateId: String, version: String? = null): Boolean {
        return TNBridge.checkTemplateStatus(
            if (version != null) module + templateId + version else module + templateId
        )
    }

    fun checkStatus(module: String, loadInfo: TNLoadInfo): TNTemplateStatus {
        return checkStatus(module, loadInfo, false)
    }

    /**
     * The result is NONE when not initialized. It is MEMORY when the bridge table selected by
     * `isNew` has the template. Otherwise it is the manager's non-null status, falling back to
     * NONE.
     */
    fun checkStatus(
        module: String,
        loadInfo: TNLoadInfo,
        isNew: Boolean
    ): TNTemplateStatus {
        val ensure = ensureInit()
        ensure ?: return TNTemplateStatus(TNTemplateStatus.Status.NONE)
        if (if (isNew) TNBridge.checkNewTemplateStatus(loadInfo.templateId) else TNBridge.checkTemplateStatus(
                loadInfo.templateId
            )
        ) {
            return TNTemplateStatus(TNTemplateStatus.Status.MEMORY)
        } else {
            controller.basicConfig?.templateCacheManager?.let { templateCacheManager ->
                templateCacheManager.checkTemplateStatus(loadInfo)?.let { status ->
                    return status
                }
            }
        }
        return TNTemplateStatus(TNTemplateStatus.Status.NONE)
    }

    fun isTNAvailable(module: String, loadInfo: TNLoadInfo): Boolean {
        if (ensureInit() != null) {
            return isTNAvailable(module, loadInfo, false)
        }
        return false
    }

    /**
     * Writes `module` into the caller's `loadInfo` before checking. A hit in bridge memory returns
     * true; otherwise the manager checks with the strategy derived from `loadInfo`. A missing
     * manager gives false.
     */
    fun isTNAvailable(module: String, loadInfo: TNLoadInfo, isNew: Boolean): Boolean {
        ensureInit() ?: return false
        loadInfo.module(module)
        if (isNew) {
            if (TNBridge.checkNewTemplateStatus(loadInfo.templateId)) {
                return true
            }
        } else if (TNBridge.checkTemplateStatus(loadInfo.templateId)) {
            return true
        }
        return controller.basicConfig?.templateCacheManager?.check(
            loadInfo,
            TemplateStrategyHelper.getCheckStrategy(loadInfo)
        ) == true
    }

    /**
     * `ensureInit` returns only true or null, so `takeIf` just passes the true case through. Only
     * the new bridge table is consulted, and `callback` is passed to the manager's check.
     */
    fun isReadyAsync(
        module: String,
        loadInfo: TNLoadInfo,
        callback: ICallback? = null
    ): Boolean =
        ensureInit()?.takeIf { it }?.let {
            loadInfo.module(module)
            val newMemory = TNBridge.checkNewTemplateStatus(loadInfo.templateId)
            if (newMemory) {
                true
            } else {
                val manager = controller.basicConfig?.templateCacheManager
                manager?.check(loadInfo, TemplateStrategyHelper.getCheckStrategy(loadInfo), callback) == true
            }
        } ?: false


    /**
     * The posted task preloads asset info for all modules, unlike the "jdhome"-only call in
     * `init`, then runs the UI-idle prefetch. `homePageUIIdleUnzip` runs on the calling thread but
     * only posts preload tasks.
     */
    fun performUIIdleInitTask() {
        getController()?.executor?.postRunnable {
            if (TaroNativeUtils.usePreLoadAssetTnInfo()) {
                getController()?.basicConfig?.templateCacheManager?.preLoadAssetInfo(
                    controller.context.baseContext
                )
            }
            prefetchTaskWithConfig(true)
        }
        homePageUIIdleUnzip()
    }

    /**
     * homePageUIIdle 字段展开
     */
    private fun homePageUIIdleUnzip() {
        // Reads the same AB value as `apkInnerUnzip`, but the key "homePageUIIdleInit" is optional
        // here. Null or empty ids are skipped, and any exception, including one from reading an
        // uninitialized `controller`, is swallowed.
        try {
            //1. 根据ab实验配置确定是否需要自动解包
            val pelriMex = controller.basicConfig?.pelriMex
            val templatePreUnzipInfo =
                pelriMex?.getAbValue("templatePreload", "apkInnerTemplatePreUnzip", "")
            if (templatePreUnzipInfo.isNullOrEmpty()) return
            val jsonObject = JSONObject(templatePreUnzipInfo)
            val jsonArray = jsonObject.optJSONArray("homePageUIIdleInit")
            if (jsonArray == null || jsonArray.length() == 0) return
            val len = jsonArray.length()
            //2. for循环解压apkInner目录中的模板
            for (i in 0 until len) {
                val templateId = jsonArray.opt(i)?.toString()
                if (!templateId.isNullOrEmpty()) {
                    preLoadTemplate(templateId)
                }
            }
        } catch (e: Exception) {
            // 静默捕获所有异常
        }
    }

    /**
     * True only when a fetcher exists and reports the package as available in `CACHE_MODE_AUTO`.
     */
    fun checkBatchPackage(microApp: String): Boolean {
        return (getController()?.basicConfig?.preDownloadResFetcher?.getBatchPackageById(
            microApp, TNPreDownloadMode.CACHE_MODE_AUTO) == true);
    }

    /**
     * `finished` lets only the first of timeout, failure or unzip completion reach the callback.
     * All three run on the main thread. Once the 5000 ms timeout has won, a later success still
     * unzips, but its result is dropped.
     */
    fun getBatchPackage(activity: Activity, params: BatchData, callback: IBatchCallback? = null) {
        val finished = AtomicBoolean(false)
        if (params.isShowLoading) {
            // 加载超时：关闭加载框并回调失败
            getController()?.basicConfig?.tnLoadingProvider?.showLoading(activity, 5000L) {
                TaroNativeUtils.mustOnMain {
                    if (finished.compareAndSet(false, true)) postBatchPackageFinish(callback)
                }
            }
        }

        val basicConfig = getController()

        // With no controller, basic config or fetcher, nothing is requested and the callback is
        // never called.
        basicConfig?.basicConfig?.preDownloadResFetcher?.getBatchPackageById(params.microApp, TNPreDownloadMode.CACHE_MODE_AUTO, object : ICallback {
            override fun onFail(failMsg: String) {
                TaroNativeUtils.mustOnMain {
                    if (finished.compareAndSet(false, true)) postFailure(callback, failMsg)
                }
            }

            override fun onSuccess(resInfo: PreDownloadResultInfo) {
                getController()?.basicConfig?.templateCacheManager?.unzipBatch(resInfo, object :  IBatchCallback {
                    override fun onFinish(result: BatchData?) {
                        TaroNativeUtils.mustOnMain {
                            // Success dismisses the loading and then passes the unzip result
                            // through unchanged, which may be null.
                            if (finished.compareAndSet(false, true)) {
                                getController()?.basicConfig?.tnLoadingProvider?.dismissLoading()
                                callback?.onFinish(result)
                            }
                        }
                    }
                })
            }
        })
    }

    /** The loading timed out (NativeActionTask kind 0): it goes away and the callback gets the failure. */
    @JvmStatic
    fun postBatchPackageFinish(callback: IBatchCallback?) {
        getController()?.basicConfig?.tnLoadingProvider?.dismissLoading()
        callback?.onFinish(
            BatchData(
                false, "getBatchPackage timeout"
            )
        )
    }

    /** A batch fetch failed: the loading goes away and the callback gets the failure. */
    fun postFailure(callback: IBatchCallback?, failMsg: String) {
        // Called only after winning the `finished` flag in `getBatchPackage`, so the failure is
        // delivered at most once.
        getController()?.basicConfig?.tnLoadingProvider?.dismissLoading()
        callback?.onFinish(BatchData(false, failMsg))
    }

    fun createBuilder(): TNBuilder {
        return TNBuilder()
    }

    /**
     * Returns false before init or when `directInfo` is empty. A local cache hit returns true
     * without installing. Otherwise the manager's result is returned, and a missing manager gives
     * false.
     */
    fun directInstall(tnLoadInfo: TNLoadInfo, directInfo: String): Boolean {
        if (!isInit()) return false
        if (TextUtils.isEmpty(directInfo)) return false

        //检查本地是否存在
        val cachedPkg = getController()
            ?.basicConfig
            ?.templateCacheManager
            ?.getLocalCache(tnLoadInfo)
        if (cachedPkg != null) return true

        return controller.basicConfig
            ?.templateCacheManager
            ?.directInstall(tnLoadInfo, directInfo) == true
    }

    /**
     * Nothing is posted if the SDK cannot be initialized. The callers in this object pass template
     * ids read from AB arrays.
     */
    fun preLoadTemplate(moduleName: String) {
        ensureInit() ?: return
        controller.executor.postRunnable { preLoadTemplateAsync(moduleName) }
    }

    /** The posted part of preLoadTemplate (DaltaZaFlushTask kind 0). */
    @JvmStatic
    fun preLoadTemplateAsync(moduleName: String) {
        // The preload config's `init` runs on every call, before preloading. Nothing is preloaded
        // when either the config or the manager is null.
        controller.templatePreLoadConfig?.init(controller.context)
        controller.templatePreLoadConfig?.let { preLoadConfig ->
            controller.templatePreloadManager?.preLoadTemplate(moduleName, preLoadConfig)
        }
    }

    /**
     * Reads `controller` without checking init.
     */
    fun unzipBackUp() {
        controller.basicConfig?.templateCacheManager?.unzipBackUp()
    }

    private fun reportPreInitPerformanceData(time: Long) {
        // Sends a type-1 event whose only extra is the duration in milliseconds.
        val event = ReportEvent.create(1)
        val extra = HashMap<String, String>()
        extra["duration"] = time.toString()
        event.extras = extra
        TaroNativeUtils.dragonReport(event)
    }

    /**
     * Returns true or null, never false, so callers can use `?:` to bail out. While uninitialized,
     * every call reloads the bridge and reruns the initializer.
     */
    private fun ensureInit(): Boolean? {
        if (!init.get()) {
            TNBridge.load()
            initializer?.initSdk()
        }
        if (!init.get()) {
            return null
        }
        return true
    }

    /**
     * The span cache and the font-size cache below each use their own lock, so span access and
     * size access never block each other.
     */
    fun getCacheSpan(key: String): SpannableStringBuilder? {
        synchronized(cacheSpanLock) {
            return sCacheSpan[key]
        }
    }

    fun putCacheSpan(key: String, value: SpannableStringBuilder) {
        synchronized(cacheSpanLock) {
            sCacheSpan.put(key, value)
        }
    }

    fun getCacheSize(key: String): Float? {
        synchronized(cacheSizeLock) {
            return sCacheDeFontSize.get(key)
        }
    }

    fun putCacheSize(key: String, value: Float) {
        synchronized(cacheSizeLock) {
            sCacheDeFontSize.put(key, value)
        }
    }

    fun getTemplateConfig(templateId: String): TemplateConfig? {
        return templateConfig[templateId]
    }

    /**
     * Returns the config previously stored for the id, or null when there was none. The map is
     * concurrent, so no extra lock is needed.
     */
    fun putTemplateConfig(templateId: String, config: TemplateConfig): TemplateConfig? {
        return templateConfig.put(templateId, config)
    }

    /**
     * 全局初始化完成
     */
    fun globalSetReady() {
        globalSet.set(true)
    }

    /**
     * A `fun interface`, so callers can pass a lambda to `initialize`.
     */
    fun interface ITNInitializer {
        fun initSdk()
    }

    /**
     * `appType`, `application`, `env`, `normalEnv` and `imageLoaderFactory` are `lateinit`.
     * `build` throws unless all five were set.
     */
    class TNBuilder {
        private lateinit var appType: String
        private lateinit var application: Application
        private var debug: Boolean = false
        private lateinit var env: ITNEnvironment
        private lateinit var normalEnv: ITNNormalEnvironment
        private var scale: Float = 3.0f
        private var mtaReporter: IMtaReporter? = null
        private var uiConfig: TNUIConfig? = null
        private var basicConfig: IBasicConfig? = null
        private var backupAssetsPath: String? = null
        private var executor: AsyncTaskExecutor? = null
        private lateinit var imageLoaderFactory: ITNImageLoaderFactory
        private var templatePreloadManager: ITemplatePreloadManager? = null

        private var templatePreLoadConfig: ITemplatePreLoadConfig? = null

        /**
         * 设置APP应用类型
         */
        fun appType(appType: String): TNBuilder {
            this.appType = appType
            return this
        }

        /**
         * 设置application
         */
        fun application(context: Application): TNBuilder {
            application = context
            return this
        }

        /**
         * 设置是否为调试模式
         */
        fun debug(debug: Boolean): TNBuilder {
            this.debug = debug
            return this
        }

        /**
         * 设置SDK运行的环境（生产，测试等）
         */
        fun env(env: ITNEnvironment): TNBuilder {
            this.env = env
            return this
        }

        /**
         * 设置归一化参数
         */
        fun normalEnv(normalEnv: ITNNormalEnvironment): TNBuilder {
            this.normalEnv = normalEnv
            return this
        }

        /**
         * 设置屏幕像素密度值
         */
        fun scale(scale: Float): TNBuilder {
            this.scale = scale
            return this
        }

        /**
         * 设置MTA日志上报接口回调的实现类
         */
        fun mtaReporter(mtaReporter: IMtaReporter): TNBuilder {
            this.mtaReporter = mtaReporter
            return this
        }

        /**
         * 设置基础配置
         */
        fun basicConfig(basicConfig: IBasicConfig?): TNBuilder {
            this.basicConfig = basicConfig
            return this
        }

        /**
         * 设置备份模板的路径
         */
        fun backupAssetsPath(backupAssetsPath: String): TNBuilder {
            this.backupAssetsPath = backupAssetsPath
            return this
        }

        /**
         * 设置TN的ui层接口，如：加载动画
         */
        fun uiConfig(uiConfig: TNUIConfig): TNBuilder {
            this.uiConfig = uiConfig
            return this
        }

        /**
         * 设置异步任务执行器，为空时忽略
         */
        fun taskExecutor(executor: AsyncTaskExecutor?): TNBuilder {
            // A null argument keeps the executor set earlier; `build` falls back to
            // `DefaultTaskExecutor` if none was ever set.
            if (executor != null)
                this.executor = executor
            return this
        }

        fun imageLoaderFactory(imageLoaderFactory: ITNImageLoaderFactory): TNBuilder {
            this.imageLoaderFactory = imageLoaderFactory
            return this
        }


        /**
         * 设置模板预加载管理器
         */
        fun templatePreloadManager(preloadManager: ITemplatePreloadManager) = apply {
            this.templatePreloadManager = preloadManager
        }


        fun templatePreloadConfig(preLoadConfig: ITemplatePreLoadConfig) = apply {
            this.templatePreLoadConfig = preLoadConfig
        }

        /**
         * 生成一个控制器
         */
        fun build(): TNController {
            // Every `build` creates a new controller, but `init` keeps only the first controller
            // it receives.
            val controller = TNController(appType, application, imageLoaderFactory)
            controller.debug = debug
            controller.env = env
            controller.normalEnv = normalEnv
            controller.scale = scale
            controller.mtaReporter = mtaReporter
            controller.uiConfig = uiConfig
            controller.basicConfig = basicConfig
            controller.backupAssetsPath = backupAssetsPath
            controller.executor = executor ?: DefaultTaskExecutor()
            controller.templatePreloadManager = templatePreloadManager
            controller.templatePreLoadConfig = templatePreLoadConfig

            return controller
        }
    }

    /**
     * Holds everything the builder collected. Each controller gets its own bridge dispatcher and
     * processor cache, and `registerBridge` registers into the dispatcher of the stored
     * controller.
     */
    class TNController(
        val appType: String,
        val context: Application,
        val imageLoaderFactory: ITNImageLoaderFactory
    ) {
        var backupAssetsPath: String? = null
        var uiConfig: TNUIConfig? = null
        lateinit var env: ITNEnvironment
        var basicConfig: IBasicConfig? = null
        lateinit var normalEnv: ITNNormalEnvironment
        var scale: Float = 3.0f
        var mtaReporter: IMtaReporter? = null
        var debug: Boolean = false
        lateinit var executor: AsyncTaskExecutor
        var templatePreloadManager: ITemplatePreloadManager? = null
        var templatePreLoadConfig: ITemplatePreLoadConfig? = null
        private val lock = Any()

        val dispatcher: IBridgeDispatcher = BridgeDispatcher()

        val processorsHolder = ProcessorCache()

        fun getProcessorHolder(): ProcessorCache {
            return processorsHolder
        }

    }

    /**
     * Runs class preloading on the executor, posted from `preInit`. Any `Throwable` is swallowed.
     */
    object SoLoadRunnable : Runnable {
        override fun run() {
            try {
                ClassPreloader.preloadClass()
            } catch (_: Throwable) {
            }
        }
    }

    /**
     * `getJSONArray` throws when "sdkInit" is missing. That exception ends the background task
     * posted by `init`. Each id is then posted separately through `preLoadTemplate`.
     */
    @Throws(JSONException::class)
    private fun apkInnerUnzip() {
        //1. 根据ab实验配置确定是否需要自动解包
        val pelriMex = controller.basicConfig?.pelriMex
        val templatePreUnzipInfo =
            pelriMex?.getAbValue("templatePreload", "apkInnerTemplatePreUnzip", "")
        if (templatePreUnzipInfo.isNullOrEmpty()) return
        val jsonObject = JSONObject(templatePreUnzipInfo)
        val jsonArray = jsonObject.getJSONArray("sdkInit")
        if (jsonArray.length() == 0) return
        //2. for循环解压apkInner目录中的模板
        for (i in 0 until jsonArray.length()) {
            val templateId = jsonArray.get(i).toString()
            preLoadTemplate(templateId)
        }
    }

    /**
     * 批量预取模板
     */
    fun prefetchTaskWithTemplateIds(templateIds: List<String>) {
        // Nothing is posted when the SDK cannot be initialized. The id list is used when the task
        // runs, not copied.
        getController()?.executor?.postRunnable {
            PrefetchTemplate.prefetchTaskWithTemplateIds(templateIds)
        }
    }

    /**
     * 拉取配置项：（ab拉取成功则使用ab配置，否则为默认配置）
     */
    private fun prefetchTaskWithConfig(isUIIdle: Boolean = false) {
        // UI-idle prefetch needs AB data with `isUIIdleOpen` equal to "1". Launch prefetch runs
        // when AB data is null or `appLaunchOpen` is "1". For example, null AB data skips the
        // UI-idle path but still runs at launch.
        try {
            //1. 获取控制器
            val controller = getController()
            //2. 获取预取模式
            val abData =
                controller?.basicConfig?.pelriMex?.getABData("templatePreBuild")
            //3. 获取相关控制项
            if (isUIIdle) {
                if (abData?.get("isUIIdleOpen") != "1") return
            } else if (abData != null && abData["appLaunchOpen"] != "1") {
                return
            }
            //4. 获取需要预取的任务
            val prefetchType = if (isUIIdle) "afterMainPageRender" else "appLaunch"
            var prefetchTask: String? = abData?.get(prefetchType)
            // Only the launch path gets the built-in task list when AB gives none. An empty
            // UI-idle task means nothing is prefetched.
            if (!isUIIdle && TextUtils.isEmpty(prefetchTask)) {
                prefetchTask =
                    "[{\"jdhome\":[{\"templateId\":\"taroNative-auto@appHome@jdhome_TNCPage\",\"preload\":0,\"unzip\":1},{\"templateId\":\"taroNative-auto@appHome@jdhome_TN003\",\"preload\":0,\"unzip\":1},{\"templateId\":\"taroNative-auto@appHome@jdhome_TN004\",\"preload\":0,\"unzip\":1}]}]"
            }
            //5. 解析任务
            if (prefetchTask != null) {
                // Invalid JSON throws, and the outer catch swallows it. An empty array is not
                // handed to `PrefetchTemplate`.
                val jsonArray = JSONArray(prefetchTask)
                if (jsonArray.length() > 0) {
                    PrefetchTemplate.prefetchTaskWithConfig(jsonArray)
                }
            }
        } catch (_: Exception) {
        }
    }

}
