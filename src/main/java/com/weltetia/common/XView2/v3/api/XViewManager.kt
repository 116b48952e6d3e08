/*
 * Singleton entry point for showing and closing layer popups, gated at install time by a remote
 * switch. install builds the renderer, pipeline and both dispatchers, hooks page tracking and a
 * foreground listener, and starts the first config fetch. Each successful fetch rebuilds
 * LayerRegistry by scope, and later fetches run on foreground return, throttled by the time of the
 * last success. Callers enter through startXView2, which finds the Activity or the innermost
 * resumed Fragment that should own a layer and hands it to show, or routes a layerId to close.
 * show and close throw IllegalStateException until install has finished.
 */
package com.weltetia.common.XView2.v3.api

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.os.SystemClock
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.jd.lib.productdetail.core.engine.EngineLog
import com.jd.xviewlib.XViewLibLoader
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig
import com.weltetia.common.XView2.XView2Manager
import com.weltetia.common.XView2.datapare.DataPareCallback
import com.weltetia.common.XView2.datapare.JDXView2DataPresenter
import com.weltetia.common.XView2.entity.XViewConfigEntity
import com.weltetia.common.XView2.event.IXViewCallBack
import com.weltetia.common.XView2.page.PageManager
import com.weltetia.common.XView2.utils.BabelXViewLayerUtil
import com.weltetia.common.XView2.utils.BabelXViewLog
import com.weltetia.common.XView2.utils.BaseRunnable
import com.weltetia.common.XView2.utils.XViewTools
import com.weltetia.common.XView2.v3.context.PageIdentities
import com.weltetia.common.XView2.v3.context.PageLifecycleListener
import com.weltetia.common.XView2.v3.context.PageTracker
import com.weltetia.common.XView2.v3.dispatcher.AutoDispatcher
import com.weltetia.common.XView2.v3.dispatcher.DispatchPipeline
import com.weltetia.common.XView2.v3.dispatcher.ExplicitDispatcher
import com.weltetia.common.XView2.v3.model.DispatchRequest
import com.weltetia.common.XView2.v3.model.DispatchResult
import com.weltetia.common.XView2.v3.model.LayerConfig
import com.weltetia.common.XView2.v3.render.impl.XViewRenderer
import com.weltetia.common.utils.BackForegroundWatcher
import com.weltetia.common.utils.JDPrivacyHelper
import com.weltetia.jdsdk.JdSdk
import com.weltetia.sdk.threadpool.ThreadManager
import org.json.JSONObject
import app.cache3.LayerConfigFactory
import app.cache3.LayerConfigResolver
import app.cache3.LayerRegistry
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.max

/**
 * Public façade for XView v3.
 *
 * Wiring (on [install]):
 *   1. Build a [DispatchPipeline] around the [XViewRenderer].
 *   2. Register the [AutoDispatcher] as a [PageLifecycleListener] of
 *      [PageTracker].
 *   3. Wire the [ExplicitDispatcher] as the entry point for
 *      [show] / [close] callers.
 */
object XViewManager {

    /**
     * Set true only as the last step of install, so an install that returns early (null app or the
     * switch value "4") leaves it false and a later install call re-reads the switch.
     */
    @Volatile
    private var installed = false

    /**
     * Read by the foreground listener to decide whether to refetch; it stays false when the switch
     * is "4".
     */
    var mIsXViewEnable = false

    /**
     * Assigned once in install; getRenderer before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var renderer: XViewRenderer

    /** The renderer that install made (what the pipeline's renderer supplier returns). */
    @JvmStatic
    fun getRenderer(): XViewRenderer = renderer

    /**
     * Shared by both dispatchers and used directly by close.
     */
    private lateinit var pipeline: DispatchPipeline

    /**
     * XView 2.0 配置数据源 —— 拉取的数据类型为：XViewConfigEntity
     */
    @SuppressLint("StaticFieldLeak")
    private var mJDXViewDataPresenter: JDXView2DataPresenter? = null

    /**
     * 上次请求的返回结果时间（单位：毫秒），用于出入后台重复请求的时间过短的处理。
     */
    @Volatile
    var requestLastTime: Long = 0L

    /**
     * 出入后台重复请求的最小间隔默认值（毫秒）
     */
    var OUTINREPEATREQMINSECS_DEFAULT = 5 * 1000L

    /**
     * Target of both show overloads.
     */
    private lateinit var explicit: ExplicitDispatcher

    /**
     * Also registered as a PageTracker listener, at most once.
     */
    private lateinit var auto: AutoDispatcher

    /**
     * Holds the same LayerRegistry monitor as updateConfigsFromXView, so a clear and a rebuild
     * cannot interleave.
     */
    fun clearConfigs() {
        synchronized(LayerRegistry) {
            LayerRegistry.allLayers = emptyList()
            LayerRegistry.classNameLayers.clear()
            LayerRegistry.activityIdLayers.clear()
            LayerRegistry.h5UrlLayers.clear()
            LayerRegistry.layersById.clear()

            LayerRegistry.commonLayers = emptyList()
            LayerRegistry.fallbackLayers = emptyList()
            LayerRegistry.activityLayers = emptyList()
        }
    }


    /**
     * Replaces the whole registry from one fetched entity under the LayerRegistry lock. Every
     * layer is indexed by layerId, where a later duplicate id overwrites an earlier one. The layer
     * is also routed by scope: GLOBAL_WINDOW to commonLayers, GLOBAL_APP to fallbackLayers,
     * GLOBAL_TTT to activityLayers, and PAGE to LayerRegistry.register.
     */
    fun updateConfigsFromXView(data: XViewConfigEntity?) {
        synchronized(LayerRegistry) {
            val layers: List<LayerConfig> = LayerConfigFactory.buildLayerConfigs(data)
            LayerRegistry.allLayers = layers

            // The maps are emptied before refilling so that layers dropped from the new config do
            // not linger in the lookups.
            LayerRegistry.classNameLayers.clear()
            LayerRegistry.activityIdLayers.clear()
            LayerRegistry.h5UrlLayers.clear()
            LayerRegistry.layersById.clear()

            // Fresh lists are built and assigned only after the loop, replacing the old lists
            // instead of appending to them.
            val globalLayers: MutableList<LayerConfig> = ArrayList<LayerConfig>()
            val globalXviewLayers: MutableList<LayerConfig> = ArrayList<LayerConfig>()
            val globalTTTLayers: MutableList<LayerConfig> = ArrayList<LayerConfig>()


            for (layer in layers) {
                LayerRegistry.layersById.put(layer.layerId, layer)

                when (layer.scope) {
                    LayerConfig.Scope.GLOBAL_WINDOW -> globalLayers.add(layer)
                    LayerConfig.Scope.GLOBAL_APP -> globalXviewLayers.add(layer)
                    LayerConfig.Scope.GLOBAL_TTT -> globalTTTLayers.add(layer)
                    LayerConfig.Scope.PAGE -> {
                        LayerRegistry.register(layer)
                    }
                }
            }

            LayerRegistry.commonLayers = globalLayers
            LayerRegistry.fallbackLayers = globalXviewLayers
            LayerRegistry.activityLayers = globalTTTLayers
        }
    }

    /**
     * optString returns an empty string for a missing "channel", and that becomes null the same
     * way an explicit empty value does. ignorePriority is false unless given.
     */
    fun show(owner: Activity, params: JSONObject, callback: IXViewCallBack? = null): DispatchResult {
        check(installed) { "call install() first" }
        val request = DispatchRequest.fromJson(params)
        val channel = params.optString("channel")
        val resolvedChannel = if (channel.length > 0) channel else null
        val ignorePriority = params.optBoolean("ignorePriority", false)
        return explicit.show(owner, request, resolvedChannel, ignorePriority, callback)
    }

    /**
     * Same parsing as the Activity overload. The overload is picked by the owner's static type.
     */
    fun show(owner: Fragment, params: JSONObject, callback: IXViewCallBack? = null): DispatchResult {
        check(installed) { "call install() first" }
        val request = DispatchRequest.fromJson(params)
        val channel = params.optString("channel")
        val resolvedChannel = if (channel.length > 0) channel else null
        val ignorePriority = params.optBoolean("ignorePriority", false)
        return explicit.show(owner, request, resolvedChannel, ignorePriority, callback)
    }

    /**
     * Synchronized so that concurrent calls cannot wire listeners or presenters twice.
     */
    @Synchronized
    fun install(app: Application?) {
        if (installed) return
        if (app == null) return

        // An empty or absent value, or any value other than "4", enables the system.
        val XViewEnable =
            JDMobileConfig.getInstance().getConfig("JDXView", "XViewEnable", "xviewFirstGray")
        if (!TextUtils.isEmpty(XViewEnable)) {
            if (XViewEnable == "4") {
                BabelXViewLog.e("XView", "XView2.0关闭")
                mIsXViewEnable = false
                return
            }
        }
        mIsXViewEnable = true

        renderer = XViewRenderer()
        // The pipeline receives a lambda that returns the renderer, so the renderer must be
        // assigned first.
        pipeline = DispatchPipeline { renderer }

        explicit = ExplicitDispatcher(pipeline)
        auto = AutoDispatcher(pipeline)

        PageTracker.install(app)
        val listeners: CopyOnWriteArrayList<PageLifecycleListener> = PageTracker.listeners
        // The contains check keeps auto from being registered twice in the shared listener list.
        if (!listeners.contains(auto)) {
            listeners.add(auto)
        }

        // Must be set before requestXViewData, because the posted task does nothing when the
        // presenter is still null.
        mJDXViewDataPresenter = JDXView2DataPresenter(app)
        XView2Manager.getInstance().initLifecycleCallBack(app)
        PageManager.init()

        bindBackForegroundWatcher()
        requestXViewData()

        XViewLibLoader.initializeWithDefaultConfig()
        BabelXViewLog.initXViewFloat(app)

        // Set last, so a show call racing install fails the check instead of reaching unassigned
        // dispatchers.
        installed = true
    }


    /**
     * On each return to the foreground: skip if privacy is not accepted, skip if disabled, and
     * otherwise refetch only when isOutInRepeatReqMinSecs allows it.
     */
    private fun bindBackForegroundWatcher() {
        BackForegroundWatcher.getInstance()
            .registerListener(object : BackForegroundWatcher.BackForegroundListener {
                override fun onBackToForeground() {
                    val isAcceptPrivacy =
                        JDPrivacyHelper.isAcceptPrivacy(JdSdk.getInstance().getApplicationContext())
                    if (!isAcceptPrivacy) {
                        return
                    }

                    if (mIsXViewEnable) {
                        // Uses elapsedRealtime, the same clock that requestLastTime is stamped
                        // with on success.
                        val requestNowTime = SystemClock.elapsedRealtime()
                        if (isOutInRepeatReqMinSecs(requestNowTime)) {
                            // 满足条件，请求最新数据
                            requestXViewData()
                        } else {
                            BabelXViewLog.e(
                                "XView",
                                "XView 距离上次请求结果时间过短，请求取消。 "
                            )
                        }
                    }

                }

                override fun onForeToBackground() {}
            })
    }

    /**
     * Only a FragmentActivity can yield fragments; any other Activity gets an empty list, so
     * callers fall back to the Activity itself.
     */
    private  fun collectResumedVisibleFragments(activity: Activity): List<Fragment> {
        if (activity !is FragmentActivity) {
            return emptyList()
        }
        val out: MutableList<Fragment> = ArrayList()
        walkFragments(out, activity.getSupportFragmentManager().getFragments())
        return out
    }

    // Depth-first: children are collected before their parent
    private  fun walkFragments(out: MutableList<Fragment>, list: List<Fragment>) {
        // A fragment that is not added is skipped together with its whole child subtree. For a
        // visible, resumed parent A hosting a visible, resumed child B, the list becomes [B, A],
        // so callers that take the first match favour the innermost fragment.
        for (f in list) {
            if (!f.isAdded()) {
                continue
            }
            walkFragments(out, f.getChildFragmentManager().getFragments())
            if (f.isVisible() && f.getLifecycle().getCurrentState()
                    .isAtLeast(Lifecycle.State.RESUMED)
            ) {
                out.add(f)
            }
        }
    }


    /**
     * Returns null only when the context does not unwrap to an Activity. If a layer config
     * resolves, the first resumed fragment whose page identity it matches is chosen, else the
     * Activity. With no config, the first collected fragment is chosen, else the Activity.
     */
    private  fun resolveOwnerFromContext(context: Context, data: JSONObject): Any? {
        val activity = unwrapActivity(context)
        if (activity == null) {
            return null
        }

        val resolvedConfig =
            LayerConfigResolver.resolveLayerConfig(DispatchRequest.fromJson(data), activity)
        if (resolvedConfig != null) {
            // For the URL-mode key the layer is bound to the Activity and fragments are not
            // examined.
            if (resolvedConfig.pageKey == " __XVIEW_URL_MODE__ ") {
                return activity
            }
            for (fragment in collectResumedVisibleFragments(activity)) {
                val page = PageIdentities.ofFragment(fragment)
                if (resolvedConfig.matches(page)) {
                    return fragment
                }
            }
            return activity
        }

        val resumedFragments = collectResumedVisibleFragments(activity)
        if (resumedFragments.isNotEmpty()) {
            return resumedFragments.get(0)
        }

        return activity
    }


    /**
     * Follows getBaseContext down the wrapper chain. An Application context ends at a base context
     * that is neither an Activity nor a wrapper, so the result is null.
     */
    private  fun unwrapActivity(context: Context?): Activity? {
        var ctx = context
        while (ctx != null) {
            if (ctx is Activity) {
                return ctx
            }
            if (ctx is ContextWrapper) {
                ctx = ctx.getBaseContext()
            } else {
                return null
            }
        }
        return null
    }


    /** Closes a layer popup. */
    fun close(popupId: String): Boolean {
        check(installed) { "call install() first" }
        return pipeline.close(popupId)
    }

    /** 判断入参的抵达时间和上次请求结果的返回时间之差，是否满足最小请求间隔  */
    fun isOutInRepeatReqMinSecs(requestNowTime: Long): Boolean {
        try {
            val minTime = JDMobileConfig.getInstance()
                .getConfig("JDXView", "xv2-outInRepeatReqMinSecs", "value")
            if (TextUtils.isEmpty(minTime)) {
                return true
            }
            var repeatReqMinSecs = minTime.toLong() * 1000L
            repeatReqMinSecs =
                max(OUTINREPEATREQMINSECS_DEFAULT, repeatReqMinSecs)

            // The configured value is in seconds. With a configured value of 3, the 5000 ms
            // default wins, so a foreground return 4000 ms after the last successful fetch is
            // refused. requestLastTime starts at 0, so the first check measures against time
            // since boot.
            return (requestNowTime - requestLastTime) >= repeatReqMinSecs
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    /**
     * Runs the fetch on the light thread pool. A failure or a null entity only logs and leaves
     * requestLastTime unchanged, so the next foreground return is not held back by a failed
     * attempt.
     */
    fun requestXViewData() {
        ThreadManager.light().post(object : BaseRunnable() {
            public override fun safeRun() {
                val dataPresenter = mJDXViewDataPresenter
                if (dataPresenter != null) {
                    dataPresenter.getXViewConfigData(object : DataPareCallback<XViewConfigEntity> {
                        override fun fail(fail: String?) {
                            EngineLog.log("getXViewConfigData 调用接口失败-fail", fail, "XView")
                        }

                        override fun success(data: XViewConfigEntity?) {
                            if (data == null) return

                            // 记录返回结果给后续流程
                            // 单位是：毫秒 更新返回结果时间
                            requestLastTime = SystemClock.elapsedRealtime()

                            BabelXViewLog.d("XView", "getXViewConfigData 成功调用接口-success")

                            updateConfigsFromXView(data)
                        }
                    })
                }
            }
        }, "XView2-requestXViewData", 8)
    }

    /**
     * Copies args key by key into a new object so that the caller's args are not mutated, then
     * merges the state and appendUrlParams objects into the copy. Exceptions are caught and
     * printed, including the IllegalStateException that show and close throw before install.
     */
    private fun startXViewAction(
        owner: Any?,
        args: JSONObject?,
        stateArgs: JSONObject?,
        appendUrlParamsArgs: JSONObject?,
        actionName: String?,
        ixViewCallBack: IXViewCallBack?
    ) {
        try {
            val paraJson = JSONObject()
            if (args != null && args.length() > 0) {
                val iterator = args.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    paraJson.put(key, args.opt(key))
                }
            }
            BabelXViewLayerUtil.convertArgs(paraJson, "state", stateArgs)
            BabelXViewLayerUtil.convertArgs(paraJson, "appendUrlParams", appendUrlParamsArgs)


            // 兼容旧版 XView2Manager 实现
            if (paraJson.has("url") && !TextUtils.isEmpty(paraJson.optString("url"))) {
                // Only the exact string "true" counts; a missing value compares as not equal.
                val ignoreOldXViewContainer =
                    JDMobileConfig.getInstance().getConfig("JDXView", "xvMockOld", "value")
                        ?.equals("true") == true
                // With the flag on, an Activity owner and a non-empty url go to XView2Manager with
                // the caller's original argument objects, and nothing below runs.
                if (ignoreOldXViewContainer && (owner is Activity)) {
                    XView2Manager.getInstance().startXView2(
                        owner, actionName, args, stateArgs, appendUrlParamsArgs, ixViewCallBack
                    )
                    return
                }
            }

            if ("showLayer" == actionName) {
                if (owner is Activity) {
                    // An Activity owner may be narrowed to one of its resumed fragments; a
                    // Fragment owner is used as is.
                    val resolvedOwner = resolveOwnerFromContext(owner, paraJson)
                    if (resolvedOwner is Activity) {
                        // 无匹配的 Fragment 时使用 Activity 兜底
                        show(resolvedOwner, paraJson, ixViewCallBack)
                    } else if (resolvedOwner is Fragment) {
                        show(resolvedOwner, paraJson, ixViewCallBack)
                    } else {
                        BabelXViewLog.e(
                            "XView",
                            "startXView2 showLayer --> context 无法定位活跃 Activity/Fragment"
                        )
                    }
                } else if (owner is Fragment) {
                    // 强制使用 Fragment
                    show(owner, paraJson, ixViewCallBack)
                } else {
                    BabelXViewLog.e("XView", "startXView2 showLayer -->上下文为空")
                }
            } else if ("closeLayer" == actionName) {
                // layerId is read from the original args, not from the merged copy.
                val layerId: String = XViewTools.optJsonString(args, "layerId")
                if (TextUtils.isEmpty(layerId)) {
                    BabelXViewLog.e("XView", "startXView2 closeLayer -->layerId 为空")
                } else {
                    close(layerId)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * On the main thread the action runs at once; otherwise it is posted through postOnUiThread
     * and runs later. Either way nothing is returned, and an action name other than showLayer or
     * closeLayer does nothing.
     */
    public fun startXView2(
        owner: Any?,
        actionName: String?,
        args: JSONObject?,
        stateArgs: JSONObject?,
        appendUrlParamsArgs: JSONObject?,
        ixViewCallBack: IXViewCallBack?
    ) {
        if (XViewTools.isMainThread()) {
            startXViewAction(
                owner, args,
                stateArgs, appendUrlParamsArgs, actionName, ixViewCallBack
            )
        } else {
            XViewTools.postOnUiThread(object : BaseRunnable() {
                public override fun safeRun() {
                    startXViewAction(
                        owner, args,
                        stateArgs, appendUrlParamsArgs, actionName, ixViewCallBack
                    )
                }
            })
        }
    }

}
