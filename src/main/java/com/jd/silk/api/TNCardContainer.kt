/*
 * Wraps one card's rendering context so a host can load data into it, obtain its root view and
 * release it. A load starts a trace and asks the context to build a DOM tree, while a bounded
 * command queue is handed to the UIOperationScheduler in init and later drained by getRootView on
 * the calling thread before the scheduler's root view is attached under a fixed TNRootView. The
 * loader must run before getRootView, which completes the load callback the context keeps under
 * key "1". The volatile flags isLoad and isUIReady gate relayout, refresh and the one-time
 * first-view reporting, and destroy either only marks the bridge or tears every registered view
 * down once.
 */
package com.jd.silk.api

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import app.image.live.ReportParams
import app.image.pool.ViewPool
import uiutil.AddressController
import com.jd.silk.base.queue.TNConcurrentTaskQueue
import com.jd.silk.base.queue.TNMainThreadQueue
import com.jd.silk.trace.TraceWrapper
import com.jd.silk.uimanager.UIOperationScheduler
import com.jd.silk.view.TNRootView
import com.jd.silk.view.image.TNImage
import com.jd.silk.view.viewgroup.TNViewGroup
import com.jd.taronative.api.TNContainerConfig
import com.jd.taronative.api.TNMutableConfig
import com.jd.taronative.api.TaroNative
import com.jd.taronative.api.interfaces.LoadCallback
import com.jd.taronative.api.interfaces.view.ITNReleaseListener
import com.jd.taronative.api.interfaces.view.TNExternalApi
import com.jd.taronative.base.TNContext
import com.jd.taronative.bridge.TNBridge
import com.jd.taronative.utils.RenderExceptionReporter
import com.jd.taronative.utils.ReporterSwitch
import com.jd.taronative.utils.TaroNativeUtils
import com.jd.taronative.utils.TaroValueUtils

import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONException
import org.json.JSONObject

/**
 * TNContainer ITNCardContainer 的新架构实现
 */
class TNCardContainer(
    private val pageContainer: WeakReference<ITNPageContainer>,
    val config: TNContainerConfig,
    private val tnCtx: TNContext,
    private val elementQueue: TNConcurrentTaskQueue,
    private val renderQueue: TNConcurrentTaskQueue,
    private val mainQueue: TNMainThreadQueue
) : ITNCardContainer, ITNReleaseListener {
    /**
     * Holds at most 20 commands; given to the UIOperationScheduler in init and drained by
     * getRootView, which runs each polled command itself.
     */
    private val commandsBeforeBDC: ArrayBlockingQueue<Runnable> = ArrayBlockingQueue(20)
    /**
     * Every getRootView call returns this same view, even on failure, and the scheduler's root
     * view is added to it as a child; construction throws if the context has no Android context.
     */
    private val root: TNRootView = TNRootView(tnCtx.context!!)
    /**
     * Set once the scheduler's root view is attached, and read right after to copy its yoga size
     * into the data wrapper.
     */
    private var elementRoot: View? = null
    /**
     * Trace of the first load; it stays alive until getRootView has reported it and is then set to
     * null.
     */
    private var firstWrapper: TraceWrapper? = null
    /**
     * Last string given to realLoadData, with empty input stored as "{}"; refresh rebuilds from it
     * when wrapper mode is off.
     */
    private var data : String? = null
    private var dataWrapper : TNDataWrapper? = null
    private var bridge: TNBridge = tnCtx.tnBridge!!
    private var uiManager: UIOperationScheduler? = null
    /**
     * Set by realLoadData; until then getRootView returns the empty root and refreshWithoutBuild
     * does nothing.
     */
    @Volatile
    private var isLoad = false
    /**
     * Set only after the root view is attached; after that getRootView returns at once and new
     * loads request a layout.
     */
    @Volatile
    private var isUIReady = false
    /**
     * Flipped before teardown in destroy so the teardown runs at most once, even when destroy is
     * reentered.
     */
    private val release = AtomicBoolean(false)
    private var isFirstCard = false

    companion object {
        /**
         * Shared by all containers, keyed by wrapper ID; loadData adds an entry only when the ID
         * has none, and the weak reference does not keep the wrapper alive.
         */
        val heightCache = ConcurrentHashMap<String, WeakReference<TNDataWrapper>>();
        /**
         * Shared by all containers; the first container whose getRootView runs after a load claims
         * it and clears it.
         */
        var sIsFirstCard = true

        /** Builds the card's DOM tree from the data string with the given options (the refresh task). */
        @JvmStatic
        fun generateDomTreeFromString(container: TNCardContainer, data: String, opMap: HashMap<String, String>) {
            container.tnCtx.generateDomTree(data, opMap)
        }

        /** Builds the card's DOM tree from the data wrapper's data with the given options (the wrapper-mode refresh task). */
        @JvmStatic
        fun generateDomTreeFromWrapper(container: TNCardContainer, wrapper: TNDataWrapper, opMap: HashMap<String, String>) {
            container.tnCtx.generateDomTree(wrapper.getStringData(), opMap)
        }
    }

    /**
     * Only the first load registers its trace as the first-frame trace with the bridge; each later
     * load reports start info instead.
     */
    private var isFirstTransition = true
    /**
     * Weak so this card never keeps its page container alive; destroy uses it to unregister
     * itself.
     */
    private var containerRef: WeakReference<TNPageContainer> = WeakReference(null)
    @Volatile
    private var hasMarkedDestroy = false
    /**
     * Shared by both loadData overloads: marks the card loaded, starts a fresh build trace, builds
     * the options map and asks the context to build the DOM tree, passing the callback along.
     */
    private fun realLoadData(loadData: String?, callback: LoadCallback?) {
        TaroNativeUtils.logReport(tnCtx, "start load data: ", "TaroNativeDealData", "dealData")
        isLoad = true
        // A reload after the view is shown needs a new layout pass, because getRootView will not
        // rebuild the view.
        if (isUIReady) {
            tnCtx.tnBridge?.requestLayout()
        }
        val lifecycle = TraceWrapper(TraceWrapper.TraceType.BuildAnalysisTrace)
        tnCtx.traceWrapper = lifecycle
        if (isFirstTransition) {
            if (firstWrapper == null) {
                firstWrapper = lifecycle
                tnCtx.tnBridge?.setFirstFrameWrapper(firstWrapper)
            }
            isFirstTransition = false
        } else {
            AddressController.reportStartLoadInfo(tnCtx, isFirstCard, false)
        }
        lifecycle.traceTimestamp("start_load_stage.start_time")
        lifecycle.traceInfo("start_load_stage.thread_name", Thread.currentThread().name)
        // Null or empty input becomes "{}", so null data builds from an empty object.
        data = if (TextUtils.isEmpty(loadData)) "{}" else loadData
        val opMap = HashMap<String, String>()
        // Wrapper mode sends the wrapper's ID and, when present, its unique ID, the same keys
        // refresh sends.
        if (config.useDataWrapperMode) {
            dataWrapper?.let {
                opMap["data_uuid"] = it.getID()
                it.getUniqueId()?.let { uniqueId ->
                    opMap["data_unique_id"] = uniqueId
                }
            }
        }
        tnCtx.tnBridge?.setBlockStrategy(config.useBlockLoad)
        // data is non-null here because it was just assigned.
        tnCtx.generateDomTree(data!!, opMap, lifecycle, callback)
    }

    /**
     * Connects the scheduler and the three task queues to the bridge before any load, so DOM
     * building can reach them; the wrap-content size may later be replaced by a wrapper's size in
     * loadData.
     */
    init {
        this.uiManager = UIOperationScheduler(tnCtx, commandsBeforeBDC)
        bridge.uiManager = this.uiManager
        bridge.renderQueue = renderQueue
        bridge.elementQueue = elementQueue
        bridge.mainQueue = mainQueue
        root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        tnCtx.rootView = root
        // Marks the root as not yet valid; getRootView changes this tag once the view is attached.
        root.setTag(-1717986919, "apm_invalid_view")
        bridge.templateId = config.templateId
    }

    /**
     * Read once at construction; when true, the first destroy only marks the bridge and returns.
     */
    private val isUseMark = TaroNativeUtils.realDestroy()

    /**
     * Two lookups: tag to object ID, then object ID to view; gives null after destroy has cleared
     * the scheduler, or when either lookup finds nothing.
     */
    override fun findViewByRefId(tag: Any): View? {
        var view: View? = null
        val manager = uiManager
        if (manager != null) {
            val registry = manager.viewRegistry
            val id = registry.objectIds[tag]
            if (id != null) {
                view = registry.viewsByTag.get(id)
            }
        }
        return view
    }

    fun setPageContainer(container: TNPageContainer) {
        containerRef = WeakReference(container)
    }

    /**
     * When the view is already shown, the call is on the main thread and the config asks for
     * placeholders, every registered TNImage is reset before the new data builds.
     */
    override fun loadData(data: TNDataWrapper, loadCallback: LoadCallback?) {
        if (isUIReady && TaroNativeUtils.isMainThread()) {
            val manager = bridge.uiManager as UIOperationScheduler?
            if (manager != null) {
                val prePlaceHolder = config.isPrePlaceHolder
                val registry = manager.viewRegistry
                if (prePlaceHolder) {
                    val cachedViews = registry.imageViews
                    if (cachedViews.size() > 0) {
                        for (index in 0 until cachedViews.size()) {
                            val view = cachedViews.get(cachedViews.keyAt(index))
                            if (view !is TNImage) {
                                continue
                            }
                            val url = view.attributes.imageUrl
                            // An image with no URL has nothing to reload, so it is marked not
                            // pending and left as is.
                            if (url.isNullOrEmpty()) {
                                view.loadPending = false
                                continue
                            }
                            // 本地图片优先使用缓存位图
                            if (url.startsWith("app://")) {
                                val loader = TaroValueUtils.getImageLoader(url)
                                if (loader != null) {
                                    val bitmapFromCache = loader.getBitmapFromCache(url)
                                    if (bitmapFromCache != null) {
                                        view.setImageBitmap(bitmapFromCache)
                                        view.loadPending = true
                                        continue
                                    }
                                }
                            }
                            // Without a global UI config no placeholder can be shown, so the image
                            // stays not pending and its display task is not cancelled.
                            val uiConfig = TaroNative.controller?.uiConfig
                            if (uiConfig != null) {
                                view.placeholderDrawable = uiConfig.placeholder()
                                view.setImageDrawable(view.placeholderDrawable)
                                view.loadPending = true
                            } else {
                                view.loadPending = false
                            }
                            // Pending images have their running display task cancelled, unless a
                            // switch turns this off.
                            if (view.loadPending && !TaroNativeUtils.closeCancelDisplayTask()) {
                                TaroNative.controller?.imageLoaderFactory?.cancelDisplayTask(view)
                            }
                        }
                    }
                }
            }
        }
        dataWrapper = data
        tnCtx.updateDataWrapper(data)
        // A wrapper that reports a size fixes the root to that width (first) and height (second),
        // replacing the wrap-content params from init.
        dataWrapper?.getSize()?.let { size ->
            if (root.layoutParams == null) {
                val params = ViewGroup.LayoutParams(size.first, size.second)
                root.layoutParams = params
            } else {
                root.layoutParams?.width = size.first
                root.layoutParams?.height = size.second
            }
        }
        // Only added when no entry exists for this ID, so the first wrapper seen for an ID stays
        // cached.
        heightCache[data.getID()] ?: run {
            heightCache[data.getID()] = WeakReference(data)
        }
        return realLoadData(data.getStringData(), loadCallback)
    }

    /**
     * Does nothing unless live reload is on; each payload key is stored under its last path
     * segment with the object's "content" string as value.
     */
    @Throws(JSONException::class)
    override fun setLiveAssetsContent(payLoad: JSONObject) {
        if (!config.liveReload) return

        val liveModel = ReportParams()
        val params = HashMap<String, ReportParams.KeyValue>()

        for (key in payLoad.keys()) {
            val keyValue = ReportParams.KeyValue()
            val assetsInfo = payLoad.get(key)
            val assetsList: JSONObject? = if (assetsInfo is JSONObject) assetsInfo else null

            keyValue.key = key
            keyValue.value = assetsList?.optString("content")

            assetsList?.optString("mime")

            if (!TextUtils.isEmpty(keyValue.key)) {
                // Keeps the text after the last "/", for example "pages/a/card.js" becomes
                // "card.js"; a key with no "/" is kept whole since lastIndexOf gives -1.
                params[keyValue.key.substring(keyValue.key.lastIndexOf("/") + 1)] = keyValue
            }
        }

        liveModel.params = params
        tnCtx.setLiveAssets(liveModel)
    }

    @Deprecated("please use data wrapper style", ReplaceWith("loadData(dataWrapper, callback)"))
    override fun loadData(loadData: String?) {
        return loadData(loadData, null)
    }

    @Deprecated("please use data wrapper style")
    override fun loadData(loadData: String?, loadCallback: LoadCallback?) {
        return realLoadData(loadData, loadCallback)
    }

    override fun checkTemplateMatch(templateId: String): Boolean {
        return tnCtx.checkTemplateMatch(templateId);
    }

    override fun executeJSMethod(methodName: String,
                                 jsCallback: ITNExecuteJSResult,
                                 queueTimeout: Int,
                                 executeTimeout: Int,
                                 vararg params: Any) {
        tnCtx.executeJS(methodName, jsCallback, queueTimeout, executeTimeout, *params)
    }

    override fun pause() {
        tnCtx.pause()
    }

    /**
     * Rebuilds the DOM on the element queue with no trace and no callback; does nothing if nothing
     * has been loaded yet.
     */
    override fun refresh() {
        if (config.useDataWrapperMode) {
            dataWrapper?.let {
                val opMap = HashMap<String, String>()
                opMap["data_uuid"] = it.getID()
                it.getUniqueId()?.let { uniqueId ->
                    opMap["data_unique_id"] = uniqueId
                }
                // The wrapper's string is read when the task runs, not when it is posted.
                elementQueue.postTask { tnCtx.generateDomTree(it.getStringData(), opMap) }
            }
        } else {
            data?.let {
                val opMap = HashMap<String, String>()
                elementQueue.postTask { tnCtx.generateDomTree(it, opMap) }
            }
        }
    }

    override fun refreshWithoutBuild() {
        if (isLoad) {
            tnCtx.refreshWithoutBuild()
        }
    }

    /**
     * Runs destroy on the main thread, so it may be called from any thread.
     */
    override fun release() {
        TaroNativeUtils.mustOnMain { destroy() }
    }

    override fun resume() {
        tnCtx.resume()
    }

    override fun setBaseSize(baseSize: Float) {
        config.baseSize = baseSize
    }

    override fun setContainerHeight(height: Float) {
        config.containerHeight = height
    }

    override fun setContainerWidth(width: Float) {
        config.containerWidth = width
    }

    /**
     * Keys missing from the debug data keep the current font and referer.
     */
    override fun setDebugData(debugData: JSONObject?) {
        debugData ?: return
        config.defaultFont = debugData.optString("defaultFont", config.defaultFont)
        config.defaultReferer = debugData.optString("defaultReferer", config.defaultReferer)
        tnCtx.updateDebugData(debugData)
    }

    override fun setMutableConfig(mutableConfig: TNMutableConfig?) {
        tnCtx.setMutableConfig(mutableConfig)
    }

    override fun setPopupWindow(popupWindow: PopupWindow?) {
        tnCtx.setPopupWindow(popupWindow)
    }

    override fun getTNExternalApi(): TNExternalApi? {
        return tnCtx
    }

    override fun getId(): String {
        return ""
    }

    override fun setId(id: String) {
    }

    override fun isNewArch(): Boolean {
        return true
    }

    /**
     * Only the first successful call builds the view; it blocks the caller while it drains queued
     * commands, then reports timing and finishes the pending load callback.
     */
    override fun getRootView(): View {
        tnCtx.updateStage("getView")
        // Before any load there is nothing to wait for, so error 15 is reported and the empty root
        // is returned.
        if (!isLoad) {
            RenderExceptionReporter.sendRenderException(tnCtx, 15, "getRootNotLoad", "getRootViewError", null);
            return root
        }
        if (sIsFirstCard) {
            isFirstCard = true
            tnCtx.isFirstCard = true
            sIsFirstCard = false
        }

        // Start info is reported only while the view has not been built yet.
        if(!isUIReady) {
            AddressController.reportStartLoadInfo(tnCtx, isFirstCard, true)
            firstWrapper?.traceTimestamp("get_root_stage.start_time")
        }

        val startGetRootView = System.nanoTime()
        if (isUIReady) {
            TaroNativeUtils.logReport(tnCtx, "getrootview2: ",
                "TaroNativeDisplay", "display",
                distance = System.nanoTime() - startGetRootView)
            return root
        }
        try {
            val tnBridge = tnCtx.tnBridge
            tnBridge?.notifyGetRootView()
            tnBridge?.notifyGetFirstFrameStart()
            val bdcBlockingStart = System.nanoTime()
            var bdcBlockingEnd: Long = 0
            // Each poll waits up to 5000 ms; commands run one by one, and the root view is built
            // as soon as the queue is empty after a command.
            while (true) {
                val task = commandsBeforeBDC.poll(5000, TimeUnit.MILLISECONDS)
                // Measured once, after the first poll returns, as microseconds spent waiting for
                // the first command; for example 2,000,000 ns gives 2000.
                if (bdcBlockingEnd == 0L) {
                    bdcBlockingEnd = System.nanoTime()
                    firstWrapper?.traceInfo("get_root_stage.bdc_blocking_duration", (bdcBlockingEnd - bdcBlockingStart) / 1000)
                }
                if (task == null) {
                    // 等待超时：通知加载失败并上报
                    val cb = tnCtx.callbackMap.remove("1") as LoadCallback?
                    cb?.onFail(LoadCallback.ErrorInfo.create(15, "get root view timeout"))
                    RenderExceptionReporter.sendRenderException(tnCtx, 15, "getRootViewError", "get root view timeout")
                    return root
                } else {
                    // The command runs here on the calling thread; it has already left the queue.
                    task.run()
                    if (commandsBeforeBDC.isNotEmpty()) {
                        continue
                    }

                    // If the scheduler is gone or builds no view, the root is returned without
                    // marking the card ready.
                    val view = uiManager?.createRootView() ?: return root
                    elementRoot = view
                    root.addView(view)
                    tnCtx.tnBridge?.notifyGetFirstFrameFinish()
                }
                val endGetRootView = System.nanoTime()
                // Nanoseconds divided by 1000, so the reported time is in microseconds.
                val distance = (endGetRootView - startGetRootView) / 1000
                val reportBean = tnCtx.reportBean

                // 只在第一次getView调用时进行上报，防止重复上报
                if (!isUIReady) {
                    AddressController.reportEndLoadInfo(
                        tnCtx, distance.toString(), ((bdcBlockingEnd - bdcBlockingStart) / 1000).toString(), isFirstCard, true)
                }
                TaroNativeUtils.logReport(
                    tnCtx,
                    "getrootview: ",
                    "TaroNativeDisplay",
                    "display",
                    distance = distance
                )
                TaroNativeUtils.showTnTagForTest(
                    tnCtx,
                    root,
                    tnCtx.templateInfo(),
                    tnCtx.getTemplateId(),
                    true
                )
                // Set before the callback runs, so a getRootView call from inside onSuccess
                // returns the root at once.
                isUIReady = true
                val cb = tnCtx.callbackMap.remove("1") as LoadCallback?
                cb?.run {
                    onSuccess()
                }
                // Marks the root as valid and stores the bridge handle on it under the same
                // numbered tag keys used elsewhere in this method.
                root.setTag(-1717986919, "apm_valid_view")
                root.setTag(1862270975, bridge.getHandle())
                TaroNativeUtils.display(tnCtx, tnCtx.reportBean)
                // The first-load trace is reported once here, only when the stage reporter switch
                // is on and a report bean exists.
                firstWrapper?.let {
                    it.traceTimestamp("get_root_stage.end_time")
                    val data = it.getTracePackageAndClean()
                    if (ReporterSwitch.stageReporterToggleOfNewArch()) {
                        val reportData = HashMap<String, String>()
                        reportBean?.run {
                            reportData["module"] = module
                            reportData["template_id"] = templateId
                            reportData["container_type"] = "card"
                            reportData["trace_id"] = it.getTraceID()
                            reportData["is_app_first_card"] = if (isFirstCard) "1" else "0"
                            reportData["is_reload"] = "0"
                            reportData["extra"] = data
                            reportData["page_name"] = config.page
                            TaroNativeUtils.reportBuildAnalysis(reportData, this)
                        }
                    }
                }

                // In wrapper mode the wrapper learns the size yoga measured for the attached root,
                // and its size listener is told.
                if (config.useDataWrapperMode) {
                    dataWrapper?.let { dataWrapper ->
                        (elementRoot as? TNViewGroup)?.let { vg ->
                            val yogaWidth = vg.yogaWidth
                            val yogaHeight = vg.yogaHeight
                            dataWrapper.updateSize(yogaWidth, yogaHeight)
                            dataWrapper.onSizeChanged(vg.yogaWidth,vg.yogaHeight);
                        }
                    }
                }
                // One successful pass ends the loop; the loop only repeats while commands remain.
                break
            }

        } catch (e: java.lang.Exception) {
            // 只上报 getView 的时长，防止重复上报
            if (!isUIReady) {
                // A failure reports fixed duration strings, and reports only while the view has
                // never been built.
                AddressController.reportEndLoadInfo(tnCtx, "5000000", "5000000", isFirstCard, false)
                val reportBean = tnCtx.reportBean
                firstWrapper?.let {
                    it.traceTimestamp("get_root_stage.end_time")
                    val data = it.getTracePackageAndClean()
                    if (ReporterSwitch.stageReporterToggleOfNewArch()) {
                        val reportData = HashMap<String, String>()
                        reportBean?.run {
                            reportData["module"] = module
                            reportData["template_id"] = templateId
                            reportData["container_type"] = "card"
                            reportData["trace_id"] = it.getTraceID()
                            reportData["is_app_first_card"] = if (isFirstCard) "1" else "0"
                            reportData["is_reload"] = "0"
                            reportData["page_name"] = config.page
                            reportData["extra"] = data
                            TaroNativeUtils.reportBuildAnalysis(reportData, reportBean)
                        }
                    }
                }
            }
            // The pending callback is taken out of the map, so it fails only once.
            val cb = tnCtx.callbackMap.remove("1") as LoadCallback?
            cb?.run {
                onFail(LoadCallback.ErrorInfo.create(15, e.message))
            }
            // In debug builds the exception is rethrown after the callback fails, which also skips
            // clearing firstWrapper below.
            if (TaroNative.isDebug()) {
                throw e
            } else {
                RenderExceptionReporter.sendRenderException(tnCtx, 15, "", "getRootViewError", e)
            }
        }
        // Cleared so later calls never report the first-load trace again.
        firstWrapper = null
        return root
    }

    /**
     * An already released card does nothing; with mark mode on, the first call only marks the
     * bridge, and a later call does the full teardown.
     */
    override fun destroy() {
        if (release.get()) {
            return
        }
        if (!hasMarkedDestroy && isUseMark) {
            markedDestroy()
            return
        }
        // Detaches this card from the wrapper's size updates before dropping it.
        dataWrapper?.setOnSizeListener(null)
        dataWrapper = null;
        // Set before teardown, so a reentrant call returns at the first check.
        release.set(true)
        uiManager?.let { manager ->
            val registry = manager.viewRegistry
            // Image and rich text registries are cleared only when the context supports refreshing
            // views.
            if (registry != null && tnCtx.isSupportRefreshView()) {
                registry.imageViews.clear()
                registry.richTextViews.clear()
            }
        }
        // The context is destroyed before the views, and the registry is flagged released before
        // they are walked.
        tnCtx.destroy()
        uiManager?.let { manager ->
            manager.isActive = false
            val registry = manager.viewRegistry
            val useAnimViewsClear = TaroNativeUtils.useAnimViewsClear()
            registry.released = true
            val size = registry.viewsByTag.size()
            // Walks the sparse array by index; each view is destroyed by its manager and then
            // returned to the shared view pool.
            for (index in 0 until size) {
                val id = registry.viewsByTag.keyAt(index)
                val view = registry.getView(id)
                val viewManager = registry.getViewManager(id)
                viewManager.destroy(view)
                ViewPool.getInstance().recycle(view, false)
                // The extra self-destroy step runs only when the animation-clear switch is on.
                if (useAnimViewsClear) {
                    viewManager.selfDestroy(view)
                }
            }
            registry.viewsByTag.clear()
            registry.managersByTag.clear()
        }
        // With the scheduler gone, findViewByRefId returns null from now on.
        uiManager = null
        // Unregisters from the page container if it is still alive.
        containerRef.get()?.removeCardContainer(this)
    }

    /** 标记销毁 */
    override fun markedDestroy() {
        // Only marks through the bridge and sets the flag; the next destroy call performs the full
        // teardown.
        bridge.markedDestroy()
        hasMarkedDestroy = true
    }

    /**
     * Registers this card with the bridge as its release listener.
     */
    fun useMarkStyle() {
        bridge.attachReleaseListener(this)
    }
}
