/*
 * Hosts one page that is backed by a native peer and a React surface. Construction reads config
 * flags and records trace info. When the context is a TaroPageContextImpl, it also builds the env
 * and initial props, queues native init on the JS queue thread, and wraps the created surface view
 * in a TaroRootView. load converts data into loadMap and queues a start task on the JS queue
 * thread. startLoad hands loadMap to native, marks loading finished and starts blank-screen
 * checks. These checks run as delayed UI-thread runnables, then on a single-thread executor, and
 * may recheck once. Back presses go to JS with a 5-second close timeout that native can cancel
 * through afterNotifyBackPress.
 */
package com.zenvevik.library

import android.app.Activity
import android.app.AlertDialog
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PageStartLoadTask
import androidx.room.w_2
import com.facebook.common.logging.FLog
import com.jd.lib.ttt.page.fragment.CheckedChangeListener
import com.zenvevik.api.TaroAppContext
import com.zenvevik.api.TaroBundleMeta
import com.zenvevik.api.TaroLoadCallback
import com.zenvevik.api.TaroPageContainer
import com.zenvevik.api.TaroPageContext
import com.zenvevik.api.binding.TaroCaughtExceptionBinding.TaroExceptionData.Level
import com.zenvevik.api.binding.TaroConfigBinding
import com.zenvevik.api.binding.TaroReportCommonInfo
import com.zenvevik.api.bridge.TaroMap
import com.zenvevik.api.view.TaroRootView
import com.zenvevik.core.bridge.TaroWritableMap
import com.zenvevik.core.react.bridge.Arguments
import com.zenvevik.core.react.bridge.WritableNativeMap
import com.zenvevik.core.react.common.SystemClock
import com.zenvevik.core.react.runtime.ReactHostImpl
import com.zenvevik.core.react.runtime.ReactSurfaceImpl
import com.zenvevik.core.react.runtime.ReactSurfaceView
import com.zenvevik.core.react.runtime.internal.bolts.Task
import com.zenvevik.core.error.TaroErrorCode
import com.zenvevik.core.bridge.NetworkParamsBridge.ServiceLocatorHolder
import com.zenvevik.core.util.BlankScreenDetector
import com.zenvevik.core.notch.UiThreadUtils
import com.zenvevik.library.bridge.TaroReadableMap
import com.zenvevik.library.trace.TaroTraceManager
import com.zenvevik.library.trace.event.TraceEvent
import com.zenvevik.thirdparty.jni.HybridData
import com.zenvevik.thirdparty.jni.annotations.DoNotStrip
import org.json.JSONObject
import tasks.ReloadTask
import tasks.ThemeTask
import java.lang.ref.WeakReference
import java.util.Objects
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Most members dereference pageContext with !!, so they assume construction received a
 * TaroPageContextImpl.
 */
open class TaroPageContainerImpl :
    TaroPageContainer {
    /**
     * Its id keys the created surface, and its id, version, uri and signature are listed in the
     * dev-mode dialog.
     */
    @JvmField
    val bundleMeta: TaroBundleMeta
    @JvmField
    val hostDelegate: TaroPageContainer.HostDelegate?
    @JvmField
    val rootTag: Int
    /**
     * Keys every trace mark, report and callback for this page; it stays 0 when no context is
     * given.
     */
    @JvmField
    var traceId: Long = 0
    /**
     * Only assigned when the constructor receives a TaroPageContextImpl; otherwise it stays null
     * and no surface is built.
     */
    @JvmField
    var pageContext: TaroPageContextImpl? = null
    @JvmField
    var reactSurface: ReactSurfaceImpl? = null
    @JvmField
    var surfaceView: ReactSurfaceView? = null
    /**
     * Holds the converted constructor data, or an empty map when the data is null or fails to
     * convert.
     */
    @JvmField
    var initialPropsMap: TaroWritableMap? = null
    /**
     * Written by load and read by startLoad; it is null when load got no data or the conversion
     * failed.
     */
    @JvmField
    var loadMap: WritableNativeMap? = null
    @JvmField
    var env: TaroEnv? = null
    @JvmField
    var rootView: TaroRootView? = null
    /**
     * Message 0 is the back-press timeout; when it fires, the container closes.
     */
    @JvmField
    val handler = WeakHandler(this)
    /**
     * Collects the delayed blank-check runnables posted to the UI handler so that release can
     * remove any not yet run.
     */
    @JvmField
    val pendingRunnables = ConcurrentLinkedQueue<Runnable>()
    /**
     * Set once startLoad has handed data to native; onResume only retries a deferred blank check
     * after this.
     */
    @JvmField
    val loadFinished = AtomicBoolean(false)
    /**
     * Set when a detection found the engine not in state 1; the next onResume clears it and checks
     * again.
     */
    @JvmField
    val blankCheckPending = AtomicBoolean(false)
    /**
     * Replaced on each checkBlankScreen pass and used by the check task it posts.
     */
    @JvmField
    var activityRef: WeakReference<Activity>? = null
    /**
     * Created on demand by scheduleBlankScreenDetection and shut down by release; a later schedule
     * creates a new one.
     */
    @JvmField
    var executor: ExecutorService? = null
    @JvmField
    var activityListener: ActivityKeys? = null
    /**
     * Defaults to true unless a TaroConfigBinding overrides it; while true, load and startLoad
     * refuse to run once the engine state is 0.
     */
    @JvmField
    var fixLoadAfterDestroy: Boolean = false
    /**
     * Defaults to false unless overridden. While true, the root view is created before the surface
     * and a null surface view is reported as fatal.
     */
    @JvmField
    var checkSurfaceView: Boolean = false

    /**
     * Native peer handle, stored through setHybridData; notifyBackPress only forwards while it is
     * non-null.
     */
    @DoNotStrip
    private var mHybridData: HybridData? = null

    @DoNotStrip
    private external fun ready()

    @DoNotStrip
    private external fun attach()

    @DoNotStrip
    private external fun getElements(callback: TaroRootView.GetElementsCallback)

    @DoNotStrip
    private external fun notifyOnBackPressed()

    // Called from native code once the back press has been handled.
    @DoNotStrip
    private fun afterNotifyBackPress() {
        // Cancels the pending timeout, so WeakHandler will not close the page for this back press.
        handler.removeMessages(0)
    }

    /**
     * onBackPressed only intercepts while this is true; release and clearShouldNotifyBackPress
     * reset it.
     */
    @DoNotStrip
    private var mShouldNotifyBackPress = false
    @JvmField
    var loadCallback: TaroLoadCallback? = null
    final override fun setLoadCallback(callback: TaroLoadCallback?) {
        loadCallback = callback
    }

    /**
     * Creates the native peer from the page context, bundle fields, env and initial props; it is
     * reached through callInitHybrid.
     */
    @DoNotStrip
    private external fun initHybrid(
        pageContext: TaroPageContextImpl,
        rootTag: Int,
        traceId: Long,
        bundleId: String?,
        bundleVersion: String?,
        bundleUri: String?,
        bundleSignature: String?,
        bundlePath: String?,
        loadStrategy: Int,
        env: TaroEnv,
        initialProps: TaroReadableMap<*>?,
    ): HybridData

    @DoNotStrip
    private external fun load(map: WritableNativeMap?)

    @DoNotStrip
    private external fun trigger(eventName: String?, map: TaroReadableMap<*>?)

    @DoNotStrip
    private external fun reload(
        pageContext: TaroPageContextImpl,
        rootTag: Int,
        bundleId: String?,
        bundleVersion: String?,
        bundleUri: String?,
        bundleSignature: String?,
        bundlePath: String?,
        loadStrategy: Int,
        env: TaroEnv,
        initialProps: TaroReadableMap<*>?,
        reason: Int,
    )

    @DoNotStrip
    private external fun finish()

    /**
     * Flags and trace info are set up before initSurface runs, because initSurface reads
     * checkSurfaceView and traceId.
     */
    constructor(
        rootTag: Int,
        bundleMeta: TaroBundleMeta,
        data: JSONObject?,
        context: TaroPageContext?,
        loadBundleStrategy: TaroBundleMeta.LoadBundleStrategy,
        hostDelegate: TaroPageContainer.HostDelegate?,
    ) : super() {
        // Defaults that apply when no TaroConfigBinding service is registered.
        fixLoadAfterDestroy = true
        checkSurfaceView = false
        val configBinding =
            ServiceLocatorHolder.INSTANCE.getService(TaroConfigBinding::class.java)
        if (configBinding != null) {
            fixLoadAfterDestroy = configBinding.fixLoadAfterDestroy()
            checkSurfaceView = configBinding.checkSurfaceView()
        }
        val prepareBundleInfo = TaroReportCommonInfo()
        this.bundleMeta = bundleMeta
        this.hostDelegate = hostDelegate
        prepareBundleInfo.bundleMeta = bundleMeta
        this.rootTag = rootTag
        if (context != null) {
            prepareBundleInfo.moduleName = context.moduleName
            traceId = context.traceId
        }
        // Common info is stored before any trace marks; with no context, it goes under traceId 0.
        TaroTraceManager.commonInfoMap.put(traceId, prepareBundleInfo)
        // Any other TaroPageContext leaves pageContext null and builds no view, so getView returns
        // null.
        if (context is TaroPageContextImpl) {
            pageContext = context
            initSurface(
                pageContext!!.activity,
                traceId,
                bundleMeta,
                pageContext!!.reactHost,
                loadBundleStrategy,
                data
            )
        }
    }

    /**
     * Order matters: the env and props come first, then native init is queued, then the surface is
     * created and its view is wrapped in rootView and started.
     */
    fun initSurface(
        activity: Activity,
        traceId: Long,
        bundleMeta: TaroBundleMeta,
        reactHost: ReactHostImpl,
        loadBundleStrategy: TaroBundleMeta.LoadBundleStrategy,
        data: JSONObject?,
    ) {
        TaroTraceManager.INSTANCE.mark(TraceEvent.CreateViewStart, SystemClock.uptimeMillis(), traceId)
        val newEnv = TaroEnv(traceId, CheckedChangeListener(this))
        env = newEnv
        newEnv.setup(pageContext!!.activity)
        bundleMeta.id
        var propsMap: TaroWritableMap
        // Conversion failures are not reported here; the page starts with empty props instead.
        if (data != null) {
            try {
                propsMap = TaroMap.createWritableMap(data) as TaroWritableMap
            } catch (e: Exception) {
                propsMap = TaroWritableMap()
            }
        } else {
            propsMap = TaroWritableMap()
        }
        initialPropsMap = propsMap
        // Native init is queued on the JS queue thread before the surface exists, so it runs
        // asynchronously to the view setup below.
        pageContext!!.reactHost.getJsQueueThread()
            .runOnQueue(InitHybridTask(this, traceId, bundleMeta, loadBundleStrategy))
        // With the flag set, the root view exists even if surface creation later fails; without
        // it, rootView is only created once a view is available.
        if (checkSurfaceView) {
            rootView = TaroRootView(activity)
            TaroTraceManager.addTraceCallback(traceId, SurfaceTraceCallback(this))
        }
        val surface = reactHost.createSurface(activity, bundleMeta.id, null) as ReactSurfaceImpl?
        reactSurface = surface
        // On a null surface or view, setup stops early. Without checkSurfaceView, rootView stays
        // null and no attach or start happens.
        if (surface == null) {
            return
        }
        val view = surface.view as ReactSurfaceView?
        surfaceView = view
        if (view == null) {
            if (checkSurfaceView) {
                TaroTraceManager.reportException(
                    Level.FATAL,
                    TaroErrorCode.TDRuntimeErrorCodeCreatePageContainer,
                    traceId,
                    "createSurface failed, surfaceView is null",
                    null
                )
            }
            return
        }
        // -1 is MATCH_PARENT for both the width and the height.
        val params = ViewGroup.LayoutParams(-1, -1)
        view.setLayoutParams(params)
        if (!checkSurfaceView) {
            rootView = TaroRootView(activity)
        }
        rootView!!.setLayoutParams(params)
        rootView!!.setClipChildren(false)
        activityListener = ActivityKeys(this, activity)
        rootView!!.addOnAttachStateChangeListener(RootViewAttachListener(this))
        val context = pageContext
        if (context != null) {
            val host = context.reactHost
            // Attach is queued only when the host and its JS queue thread exist.
            if (host != null && host.getJsQueueThread() != null) {
                pageContext!!.reactHost.getJsQueueThread().runOnQueue(AttachTask(this))
            }
        }
        if (!checkSurfaceView) {
            TaroTraceManager.addTraceCallback(traceId, RootViewTraceCallback(this))
        }
        // The surface view must be inside rootView before startSurfaceSync runs.
        rootView!!.addView(view)
        startSurfaceSync()
    }

    /**
     * Continuation of startSync. A cancelled task is ignored, and a faulted one is reported as
     * fatal with its error text. On success, SurfaceStartedTask is queued and the CreateView span
     * is measured between the two marks.
     */
    fun onSurfaceStarted(task: Task<*>): Any? {
        if (task.isCancelled) {
            return null
        }
        if (task.isFaulted) {
            TaroTraceManager.reportException(
                Level.FATAL,
                TaroErrorCode.TDRuntimeErrorCodeCreatePageContainer,
                traceId,
                "reactSurfaceImpl.start() Error" + if (task.error != null) task.error.toString() else "",
                null
            )
            return null
        }
        pageContext!!.reactHost.getJsQueueThread().runOnQueue(SurfaceStartedTask(this))
        TaroTraceManager.INSTANCE.mark(TraceEvent.CreateViewEnd, SystemClock.uptimeMillis(), traceId)
        TaroTraceManager.measure(
            TraceEvent.CreateView,
            TraceEvent.CreateViewStart,
            TraceEvent.CreateViewEnd,
            traceId
        )
        return null
    }

    /**
     * Disables back-press interception, drops the timeout, trace records and callbacks for
     * traceId, stops the executor, and then removes every queued blank-check runnable from the UI
     * handler.
     */
    fun release() {
        mShouldNotifyBackPress = false
        handler.removeMessages(0)
        TaroTraceManager.stageRecords.remove(traceId)
        TaroTraceManager.pendingCallbacks.remove(traceId)
        executor?.shutdown()
        // Drains the queue until poll returns null, so each tracked runnable is removed at most
        // once.
        while (true) {
            val poll = pendingRunnables.poll()
            if (poll == null) {
                return
            }
            try {
                UiThreadUtils.getUiHandler().removeCallbacks(poll)
            } catch (ignored: Exception) {
                // Removing a pending check is best effort.
            }
        }
    }

    /**
     * Throws if no host delegate was given, unlike closePageContainer, which returns quietly.
     */
    fun closeByHostDelegate() {
        hostDelegate!!.closePageContainer()
    }

    /**
     * Silently drops the runnable when there is no page context or host.
     */
    fun postToJsThread(runnable: Runnable) {
        val context = pageContext
        if (context != null) {
            val host = context.reactHost
            if (host != null) {
                host.getJsQueueThread().runOnQueue(runnable)
            }
        }
    }

    /**
     * Requires reactSurface to be set; the returned task is not kept, and the result is handled in
     * onSurfaceStarted.
     */
    fun startSurfaceSync() {
        @Suppress("UNCHECKED_CAST")
        (reactSurface!!.startSync(rootTag) as Task<Any?>)
            .continueWith { task -> onSurfaceStarted(task) }
    }

    /**
     * Example: with fixLoadAfterDestroy true and engineState 0, an error is reported and native
     * never sees loadMap. Otherwise, loadFinished is set before checkBlankScreen, which onResume
     * depends on.
     */
    fun startLoad() {
        if (fixLoadAfterDestroy) {
            val context = pageContext
            if (context != null && context.engineState.get() == 0) {
                TaroTraceManager.reportException(
                    Level.ERROR,
                    TaroErrorCode.TDRuntimeErrorCodeCreatePageContainer,
                    traceId,
                    "invoke load data after onDestroy",
                    null
                )
                return
            }
        }
        load(loadMap)
        loadFinished.set(true)
        checkBlankScreen()
    }

    /**
     * Does nothing until the native peer is stored.
     */
    fun notifyBackPress() {
        if (mHybridData != null) {
            notifyOnBackPressed()
        }
    }

    /**
     * Only the task is queued here; the timeout is armed by onBackPressed.
     */
    fun dispatchBackPress() {
        val context = pageContext
        if (context != null) {
            val host = context.reactHost
            if (host != null) {
                host.getJsQueueThread().runOnQueue(androidx.appcompat.app.PageBackPressTask(this, 5))
            }
        }
    }

    fun dispatchJsTask() {
        val context = pageContext
        if (context != null) {
            val host = context.reactHost
            if (host != null && host.getJsQueueThread() != null) {
                pageContext!!.reactHost.getJsQueueThread().runOnQueue(androidx.appcompat.app.PageFinishTask(this, 5))
            }
        }
    }

    /**
     * Runs only when the config enables the detector, the activity is alive and surfaceView
     * exists. The task waits detectDelayMs on the UI handler and is tracked for release.
     */
    fun checkBlankScreen() {
        val configBinding =
            ServiceLocatorHolder.INSTANCE.getService(TaroConfigBinding::class.java)
        if (configBinding != null && configBinding.blankScreenDetector()) {
            val context = pageContext
            if (context != null && context.activity != null) {
                Thread.currentThread().name
                Objects.toString(pageContext!!.activity)
                val activity: Activity? = pageContext!!.activity
                if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                    val view = surfaceView ?: return
                    activityRef = WeakReference(activity)
                    val viewRef = WeakReference<View>(view)
                    val task = BlankScreenCheckTask(activityRef, viewRef, env!!.theme, false)
                    UiThreadUtils.getUiHandler().postDelayed(task, BlankScreenDetector.detectDelayMs.toLong())
                    pendingRunnables.add(task)
                }
            }
        }
    }

    /**
     * Recreates the executor if release shut it down. The work runs off the UI thread with weak
     * references, so detection never holds the activity or view.
     */
    fun scheduleBlankScreenDetection(activity: Activity, view: View, themeMode: Int, isRecheck: Boolean) {
        val current = executor
        if (current == null || current.isShutdown) {
            executor = Executors.newSingleThreadExecutor()
        }
        val created = executor
        if (created != null && !created.isShutdown) {
            val activityReference = WeakReference(activity)
            val viewReference = WeakReference(view)
            executor!!.submit(Runnable {
                runBlankScreenDetection(activityReference, viewReference, themeMode, isRecheck)
            })
        }
    }

    /**
     * Stores the raw theme value that later blank checks pass as themeMode.
     */
    fun applyTheme(mode: com.zenvevik.api.TaroEnv.ThemeMode) {
        env!!.theme = mode.value
    }

    /**
     * Example: a first detection stamps detectTimeMs equal to detectDelayMs, which is not greater,
     * so it logs WARN. A recheck stamps detectDelayMs + 2000, so it reports FATAL or ERROR
     * depending on the detector flag.
     */
    fun reportBlankScreen(result: BlankScreenDetector.Result, fatal: Boolean) {
        if (result.detectTimeMs > BlankScreenDetector.detectDelayMs) {
            val level = if (fatal) Level.FATAL else Level.ERROR
            TaroTraceManager.reportException(
                level,
                TaroErrorCode.TDErrorCodeBlankScreenCreatePageContainer,
                traceId,
                result.toString(),
                null
            )
        } else {
            TaroTraceManager.reportException(
                Level.WARN,
                TaroErrorCode.TDErrorCodeBlankScreenCreatePageContainer,
                traceId,
                result.toString(),
                null
            )
        }
    }

    /**
     * Checks are skipped silently when the activity or view is gone or finishing.
     */
    fun runBlankScreenDetection(
        activityReference: WeakReference<Activity>,
        viewReference: WeakReference<View>,
        themeMode: Int,
        isRecheck: Boolean,
    ) {
        try {
            val activity = activityReference.get()
            val view = viewReference.get()
            if (activity == null || view == null || activity.isFinishing || activity.isDestroyed) {
                return
            }
            val context = pageContext
            // The page is not in the active state: retry on the next resume.
            if (context != null && context.engineState.get() != 1) {
                blankCheckPending.set(true)
                return
            }
            val detector = BlankScreenDetector()
            // In dark mode, the detector gets a different background color to compare against.
            if (themeMode == com.zenvevik.api.TaroEnv.ThemeMode.DARK.value) {
                detector.backgroundColor = -15461870
            }
            val result = detector.detect(viewReference)
            // The first blank result reports at WARN and posts one recheck 2000 ms later. A
            // recheck never posts another, so there are at most two reports per check.
            if (result.isBlank) {
                result.detectTimeMs =
                    if (isRecheck) BlankScreenDetector.detectDelayMs + 2000 else BlankScreenDetector.detectDelayMs
                reportBlankScreen(result, detector.fatalOnBlank)
                if (!isRecheck) {
                    val task = BlankScreenCheckTask(activityReference, viewReference, themeMode, true)
                    UiThreadUtils.getUiHandler().postDelayed(task, 2000L)
                    pendingRunnables.add(task)
                }
            }
        } catch (e: Exception) {
            FLog.e("BlankScreenDetector", "Detection failed", e)
        }
    }

    /**
     * Without a host delegate this is a no-op.
     */
    @DoNotStrip
    fun closePageContainer() {
        if (hostDelegate == null) {
            return
        }
        // Off the UI thread, a task is posted to the UI handler with no delay instead of calling
        // the delegate directly.
        if (!UiThreadUtils.isOnUiThread()) {
            val task = w_2(this, 3)
            UiThreadUtils.getUiHandler().postDelayed(task, 0L)
        } else {
            hostDelegate.closePageContainer()
        }
    }

    final override fun onPause() {}
    /**
     * Runs a blank check that was deferred because the engine was not active, but only once
     * loading has finished.
     */
    final override fun onResume() {
        if (loadFinished.get() && blankCheckPending.get()) {
            blankCheckPending.set(false)
            checkBlankScreen()
        }
    }

    /**
     * Example: the first press arms a 5000 ms timeout and queues the JS back task. Presses while
     * the timeout is pending return true without dispatching again. If native does not call
     * afterNotifyBackPress in time, WeakHandler closes the page.
     */
    final override fun onBackPressed(): Boolean {
        if (mShouldNotifyBackPress && hostDelegate != null && pageContext != null) {
            if (!handler.hasMessages(0)) {
                handler.sendEmptyMessageDelayed(0, 5000L)
                dispatchBackPress()
            }
            return true
        }
        return false
    }

    /**
     * The theme change runs on the JS queue thread.
     */
    final override fun setTheme(mode: com.zenvevik.api.TaroEnv.ThemeMode) {
        pageContext!!.reactHost.getJsQueueThread().runOnQueue(ThemeTask(6, this, mode))
    }

    /**
     * Both guards depend on fixLoadAfterDestroy. With it off, a null pageContext later throws at
     * the !! dereference.
     */
    final override fun load(data: JSONObject?) {
        if (fixLoadAfterDestroy
            && pageContext == null
        ) {
            return
        }
        if (fixLoadAfterDestroy
            && pageContext!!.engineState.get() == 0
        ) {
            FLog.e(
                TAG,
                "Shouldn't load data after onDestroy"
            )
            TaroTraceManager.reportException(
                Level.ERROR,
                TaroErrorCode.TDRuntimeErrorCodeCreatePageContainer,
                traceId,
                "calling load data after onDestroy",
                null
            )
            return
        }
        // A conversion failure is reported as a warning and load still proceeds, with a null map.
        var map: WritableNativeMap? = null
        if (data != null) {
            try {
                map = Arguments.makeNativeMap(data)
            } catch (e: Exception) {
                TaroTraceManager.reportException(
                    Level.WARN,
                    TaroErrorCode.TDRuntimeErrorCodeCreatePageContainer,
                    traceId,
                    "load data makeNativeMap error " + e.message,
                    null
                )
                map = null
            }
        }
        loadMap = map
        // The stored loadMap is consumed later on the JS queue thread rather than here.
        pageContext!!.reactHost.getJsQueueThread().runOnQueue(PageStartLoadTask(this, 7))
        // In dev mode, a dialog shows the SDK string and the bundle id, version, uri and
        // signature.
        if (TaroAppContext.INSTANCE.devMode && pageContext != null && pageContext!!.activity != null) {
            val alertBuilder = AlertDialog.Builder(
                pageContext!!.activity
            )
            alertBuilder.setTitle("Taro bundle\u4fe1\u606f")
            val stringBuilder = StringBuilder()
            stringBuilder.append("sdk: ")
            stringBuilder.append("1.18.11")
            stringBuilder.append("\n")
            stringBuilder.append("id: ")
            stringBuilder.append(bundleMeta.id)
            stringBuilder.append("\n")
            stringBuilder.append("version: ")
            stringBuilder.append(bundleMeta.version)
            stringBuilder.append("\n")
            stringBuilder.append("uri: ")
            stringBuilder.append(bundleMeta.uri)
            stringBuilder.append("\n")
            stringBuilder.append("signature: ")
            stringBuilder.append(bundleMeta.signature)
            alertBuilder.setMessage(stringBuilder.toString())
            alertBuilder.setPositiveButton("\u786e\u5b9a", null)
            alertBuilder.show()
        }
    }

    /**
     * Null or unconvertible data becomes an empty map, so the event is still delivered to native
     * on the JS queue thread.
     */
    final override fun trigger(eventName: String?, data: JSONObject?) {
        var eventData: TaroWritableMap
        if (data != null) {
            try {
                eventData =
                    TaroMap.createWritableMap(data) as TaroWritableMap
            } catch (e: Exception) {
                TaroTraceManager.reportException(
                    Level.WARN,
                    TaroErrorCode.TDRuntimeErrorCodeCreatePageContainer,
                    traceId,
                    "trigger eventData makeNativeMap error " + e.message,
                    null
                )
                eventData = TaroWritableMap()
            }
        } else {
            eventData = TaroWritableMap()
        }
        val finalEventData = eventData
        pageContext!!.reactHost.getJsQueueThread()
            .runOnQueue { trigger(eventName, finalEventData) }
    }

    final override fun getBundleMeta(): TaroBundleMeta {
        return bundleMeta
    }

    /**
     * Null when no TaroPageContextImpl was given or when surface creation failed before rootView
     * was assigned.
     */
    final override fun getView(): View? {
        return rootView
    }

    /**
     * The language change runs as a ReloadTask on the JS queue thread.
     */
    final override fun setLanguage(language: String?) {
        pageContext!!.reactHost.getJsQueueThread().runOnQueue(ReloadTask(3, this, language))
    }

    /**
     * A null language leaves the env unchanged.
     */
    fun applyLanguage(language: String?) {
        language?.let { env!!.language = it }
    }

    /**
     * The queued message holds the container only weakly, so a collected container turns the
     * timeout into a no-op.
     */
    class WeakHandler(container: TaroPageContainerImpl) :
        Handler() {
        @JvmField
        val containerRef: WeakReference<TaroPageContainerImpl> = WeakReference(container)
        override fun handleMessage(message: Message) {
            if (message.what == 0) {
                val container = containerRef.get()
                container?.closePageContainer()
            }
        }
    }

    /**
     * Runs on the UI handler after its delay, checks again that the activity and view are still
     * alive, and then moves detection onto the executor.
     */
    inner class BlankScreenCheckTask(
        @JvmField val activityRef: WeakReference<Activity>?,
        @JvmField val viewRef: WeakReference<View>?,
        @JvmField val themeMode: Int,
        @JvmField val isRecheck: Boolean,
    ) : Runnable {
        override fun run() {
            val reference = activityRef
            if (reference != null && viewRef != null) {
                val activity = reference.get()
                val view = viewRef.get()
                if (activity != null && view != null && !activity.isFinishing && !activity.isDestroyed) {
                    this@TaroPageContainerImpl.scheduleBlankScreenDetection(activity, view, themeMode, isRecheck)
                }
            }
        }
    }

    companion object {
        private const val TAG = "TaroPageContainerImpl"

        // Static entry points used by the helper tasks to reach the private native members.
        @JvmStatic
        fun callReady(container: TaroPageContainerImpl) {
            container.ready()
        }

        /**
         * Lets helper tasks read and store the native peer handle.
         */
        @JvmStatic
        fun getHybridData(container: TaroPageContainerImpl): HybridData? {
            return container.mHybridData
        }

        @JvmStatic
        fun setHybridData(container: TaroPageContainerImpl, hybridData: HybridData?) {
            container.mHybridData = hybridData
        }

        @JvmStatic
        fun clearShouldNotifyBackPress(container: TaroPageContainerImpl) {
            container.mShouldNotifyBackPress = false
        }

        @JvmStatic
        fun callFinish(container: TaroPageContainerImpl) {
            container.finish()
        }

        @JvmStatic
        fun callAttach(container: TaroPageContainerImpl) {
            container.attach()
        }

        @JvmStatic
        fun callGetElements(container: TaroPageContainerImpl, callback: TaroRootView.GetElementsCallback) {
            container.getElements(callback)
        }

        @JvmStatic
        fun callInitHybrid(
            container: TaroPageContainerImpl,
            pageContext: TaroPageContextImpl,
            rootTag: Int,
            traceId: Long,
            bundleId: String?,
            bundleVersion: String?,
            bundleUri: String?,
            bundleSignature: String?,
            bundlePath: String?,
            loadStrategy: Int,
            env: TaroEnv,
            initialProps: TaroReadableMap<*>?,
        ): HybridData {
            return container.initHybrid(
                pageContext,
                rootTag,
                traceId,
                bundleId,
                bundleVersion,
                bundleUri,
                bundleSignature,
                bundlePath,
                loadStrategy,
                env,
                initialProps
            )
        }
    }

}
