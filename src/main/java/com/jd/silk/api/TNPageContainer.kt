/*
 * TNPageContainer hosts one page-level rendering context plus a set of card containers, and all of
 * them share the page's element, render and main-thread queues. createPageContainer builds the
 * instance and attaches a TNPageBridge created over those queues. When load info is given, it also
 * creates a page card through createCard and loads empty data into it. Further cards come from
 * createCardContainer or asyncCreateCardContainer; these need the bridge's page handle and are
 * tracked in cards. Owner lifecycle events fan out to the cards, and messages flow through the
 * bridge in both directions, with call() dispatching incoming "message" calls to the callbacks
 * registered by subscribe.
 */
package com.jd.silk.api

import android.app.Activity
import androidx.annotation.UiThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.jd.silk.base.queue.TNConcurrentTaskQueue
import com.jd.silk.base.queue.TNConcurrentTaskQueueImpl
import com.jd.silk.base.queue.TNMainThreadQueue
import com.jd.silk.base.queue.TNMainThreadQueueImpl
import com.jd.silk.utils.VSyncMonitor
import com.jd.taronative.api.TNContainerConfig
import com.jd.taronative.api.TNMutableConfig
import com.jd.taronative.api.TNValue
import com.jd.taronative.api.TaroNative
import com.jd.taronative.api.interfaces.IBridgeProcessor
import com.jd.taronative.api.interfaces.LoadCallback
import com.jd.taronative.api.interfaces.predownload.api.ICallback
import com.jd.taronative.api.interfaces.predownload.beans.PreDownloadResultInfo
import com.jd.taronative.api.interfaces.templatefetcher.TNLoadInfo
import com.jd.taronative.base.TNContext
import com.jd.taronative.bridge.INativeCall
import com.jd.taronative.bridge.TNBridge
import com.jd.taronative.bridge.TNPageBridge
import com.jd.taronative.bridge.TNReporter
import com.jd.taronative.utils.ExceptionReporter2
import com.jd.taronative.utils.TaroNativeUtils
import com.jd.taronative.utils.TaroValueUtils
import java.lang.ref.WeakReference
import java.util.LinkedHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import uiutil.AddressController
import org.json.JSONArray
import app.taro.report.reportCreateResult

/**
 * The constructor is private, so instances only come from createPageContainer, which assigns
 * pageBridge after construction; init therefore cannot touch the bridge. As an INativeCall, the
 * instance receives the bridge's calls in call().
 */
class TNPageContainer private constructor(val config: TNPageContainerConfig) : ITNPageContainer, INativeCall {
    /**
     * Set only by createPageContainer when the page card is created. While it is null,
     * getTemplateId and getVersion return null and checkTemplateMatch returns false.
     */
    @get:JvmName("getTNCtx")
    var tnCtx: TNContext? = null
        private set
    /**
     * Holds only the cards made by createCardContainer, never the page card. Copy-on-write lets
     * the pause, resume and destroy loops run while removeCardContainer changes the list.
     */
    val cards: CopyOnWriteArrayList<ITNCardContainer> = CopyOnWriteArrayList()
    /**
     * The page-level card built by createCard. It is kept apart from cards, so invokePause and
     * invokeResume do not reach it.
     */
    private var pageCardContainer: ITNCardContainer? = null
    /**
     * One entry per event name; call() looks up incoming topics here by their string form.
     */
    private var subInfoMap: MutableMap<String, SubscribeInfo> = LinkedHashMap()
    /**
     * Null until createPageContainer assigns it and null again after destroy. Bridge-based methods
     * such as publishMessage, subscribe and eraseData then do nothing.
     */
    private var pageBridge: TNPageBridge? = null

    /**
     * Assigned from config in init, which the queue names need, and assigned again by
     * createPageContainer.
     */
    private lateinit var pageName: String
    private var defaultFont: String = ""
    private var defaultReferer: String? = ""
    /**
     * Always owned by this container, so destroy quits it whichever queue mode joinThread
     * selected.
     */
    private val mainQueue: TNMainThreadQueue =
        TNMainThreadQueueImpl()

    /**
     * Per-instance counter that starts at 0. With pageName "home" and no shared threads, the
     * queues are named "TNElementThread-Page-home-0" and "TNRenderThread-Page-home-1".
     */
    private var increaseId = AtomicInteger(0)

    /**
     * Passed both to the page bridge and to every card, so all of a page's cards post element and
     * render work to the same two queues.
     */
    private var elementQueue: TNConcurrentTaskQueue
    private var renderQueue: TNConcurrentTaskQueue
    /**
     * Read once in init. When true, the queues are borrowed per page name from TNThreadQueueUtil
     * and handed back on destroy; when false, they are owned and quit synchronously.
     */
    private val joinThread: Boolean
    /**
     * Held weakly so the container does not keep the Activity alive.
     */
    private val activity: WeakReference<Activity>
    /**
     * Becomes true on ON_DESTROY in mark mode. From then on createCardContainer refuses new cards,
     * and removeCardContainer completes the teardown once the last card is gone.
     */
    @Volatile
    private var isMarkDestroy = false
    private var reporter: TNReporter? = null
    /**
     * Fixed in init from TaroNativeUtils.realDestroy(). It selects deferred, mark-based teardown
     * over an immediate destroy() and is applied to each new card through useMarkStyle.
     */
    @Volatile
    private var isUseMark = false

    /**
     * VSyncMonitor is initialised first; the queues are then built before the observer is
     * registered, and the queues are final for the container's life.
     */
    init {
        VSyncMonitor.init()
        isUseMark = TaroNativeUtils.realDestroy()
        joinThread  = TaroNativeUtils.useJoinThread()
        pageName = config.pageName
        elementQueue = if (joinThread) {
            TNThreadQueueUtil.getElementQueue(pageName)
        } else {
            TNConcurrentTaskQueueImpl("TNElementThread-Page-$pageName-${increaseId.getAndIncrement()}")
        }
        renderQueue = if (joinThread) {
            TNThreadQueueUtil.getRenderQueue(pageName)
        } else {
            TNConcurrentTaskQueueImpl("TNRenderThread-Page-$pageName-${increaseId.getAndIncrement()}")
        }
        //监听Activity生命周期
        val observer = LifecycleEventObserver { _, event ->
            if (Lifecycle.Event.ON_DESTROY == event) {
                if (isUseMark) {
                    isMarkDestroy = true
                    markedDestroy()
                } else {
                    destroy()
                }
            } else if (Lifecycle.Event.ON_RESUME == event) {
                this.invokeResume()
            } else if (Lifecycle.Event.ON_PAUSE == event) {
                this.invokePause()
            }
        }

        // An explicit lifecycleOwner takes precedence over the activity. If neither is a
        // LifecycleOwner, no events arrive and the owner must call destroy() itself.
        if (config.lifecycleOwner != null) {
            config.lifecycleOwner.lifecycle.addObserver(observer)
        } else if (config.activityRef.get() != null && config.activityRef.get() is LifecycleOwner) {
            val owner = config.activityRef.get() as LifecycleOwner
            owner.lifecycle.addObserver(observer)
        }
        activity = config.activityRef
        // The switch is set on the TNBridge class rather than on this page's bridge, so the most
        // recently constructed container decides its value.
        if (TaroNativeUtils.useClearChangeViewAttribute()) {
            TNBridge.setSwitch("attrSwitch", "true")
        } else {
            TNBridge.setSwitch("attrSwitch", "false")
        }
    }

    /**
     * Creates the card through createCardContainer inside mustOnMain and reports the outcome to
     * the callback. It returns true only if a card was created by the time mustOnMain returns.
     */
    private fun asyncCreateCard(
        config: TNContainerConfig,
        createCardCallback: ICreateCardCallback
    ): Boolean {
        var result: ITNCardContainer? = null
        TaroNativeUtils.mustOnMain {
            val cardContainer = this.createCardContainer(config)
            result = cardContainer
            if (cardContainer != null) {
                createCardCallback.onSuccess(cardContainer)
            } else {
                createCardCallback.onFail("create cardContainer fail!")
            }
        }
        return result != null
    }

    private fun checkJSParams(methodName: String, params: Array<out Any?>) {
    }

    /**
     * Builds the page card without adding it to cards. It stamps the page name, sizes the
     * container for dependency loads, merges page-level processors and creates a new-arch context
     * bound to pageHandle. It returns null when the context cannot be created.
     */
    private fun createCard(
        pageConfig: TNPageContainerConfig,
        config: TNContainerConfig,
        pageHandle: Long
    ): Pair<TNContext?, ITNCardContainer>? {
        val createStart = System.currentTimeMillis()
        config.page = pageConfig.pageName
        val processors: Map<String, IBridgeProcessor>? = pageConfig.processors
        var tnCtx: TNContext? = null
        // A missing explicit size falls back to the screen size converted with dp2px. For example,
        // a containerWidth of null becomes dp2px(screenWidth), while a given containerWidth is
        // used unchanged.
        if (pageConfig.isDependencyLoad) {
            config.containerWidth =
                pageConfig.containerWidth
                    ?: TaroNativeUtils.dp2px(
                        TaroNative.normalConfig(pageConfig.activityRef).screenWidth
                    )
            config.containerHeight =
                pageConfig.containerHeight
                    ?: TaroNativeUtils.dp2px(
                        TaroNative.normalConfig(pageConfig.activityRef).screenHeight
                    )
        }
        // Generic processors are added first, and then the pageProcessors map from the page
        // processor bundle; entries with null values are skipped.
        if (processors != null) {
            for (key in processors.keys) {
                val processor: IBridgeProcessor = processors[key]!!
                TNContainerConfig.addProcessor(config, key, processor)
            }
        }

        val pageProcessors = pageConfig.pageProcessors
        if (pageProcessors != null) {
            val processorMap = pageProcessors.pageProcessors
            if (!processorMap.isEmpty()) {
                for (key in processorMap.keys) {
                    val processor: IBridgeProcessor? = processorMap.get(key)
                    if (processor != null) {
                        TNContainerConfig.addProcessor(config, key, processor)
                    }
                }
            }
        }

        // The outcome is reported before the null check, so failed creations are reported too.
        tnCtx = TNContext.createTNContext(config, true, true, pageHandle, false, createStart, WeakReference(this))
        reportCreateResult(config, tnCtx, System.currentTimeMillis() - createStart, false, true)
        if (tnCtx == null) {
            return null
        }
        val card =
            TNCardContainer(
                WeakReference<ITNPageContainer>(this),
                config,
                tnCtx,
                elementQueue,
                renderQueue,
                mainQueue
            )
        // The card keeps a back reference to this page, which it needs so it can later call
        // removeCardContainer.
        card.setPageContainer(this)
        if (isUseMark) {
            card.useMarkStyle()
        }

        // Records the context weakly so the recorder does not extend its lifetime.
        TaroNative.getController()?.basicConfig?.templateRecorder
            ?.recordTemplate(WeakReference(tnCtx))
        return Pair(tnCtx, card)
    }

    private fun invokePause() {
        for (cardContainer in cards) {
            cardContainer.pause()
        }
    }

    private fun invokeResume() {
        for (cardContainer in cards) {
            cardContainer.resume()
        }
    }

    /**
     * Marks cards for deferred destruction. When no cards exist, the page card is marked instead,
     * or the page is destroyed at once if there is no page card either. Otherwise the final
     * destroy happens in removeCardContainer when the list empties.
     */
    private fun markedDestroy() {
        if (cards.isEmpty()) {
            val pageCard  = this.pageCardContainer
            if (pageCard != null) {
                pageCard.markedDestroy()
            } else {
                destroy()
            }
        }
        for (cardContainer in cards) {
            cardContainer.markedDestroy()
        }
    }

    /**
     * The bundle is always stored in the page config. Only its pageProcessors map is pushed to a
     * live page card, as a mutable config; existing cards are not updated here.
     */
    override fun addPageProcessors(processors: TNPageProcessors) {
        config.addPageProcessors(processors)
        val processorMap = processors.pageProcessors
        if (processorMap.isEmpty()) {
            return
        }
        val cardContainer = pageCardContainer
        if (cardContainer != null) {
            val config = TNMutableConfig.Builder()
            for (key in processorMap.keys) {
                val processor = processorMap[key]
                if (processor != null) {
                    config.attachProcessor(key, processor)
                }
            }
            cardContainer.setMutableConfig(config.build())
        }
    }

    /**
     * Card creation is guarded so it runs at most once. If isReadyAsync returns true, asyncResult
     * is set and the card is created at once. Otherwise IsReadyCallback.onFail creates it on the
     * main thread, but only while asyncResult is still false.
     */
    override fun asyncCreateCardContainer(
        config: TNContainerConfig,
        createCardCallback: ICreateCardCallback
    ) {
        val info = config.loadInfo
        if (info == null) {
            createCardCallback.onFail("create cardContainer fail,load info is null")
            return
        }
        val asyncResult = AtomicBoolean(false)
        val loadTimeout = TaroNative.isReadyAsync(
            config.module, info,
            IsReadyCallback(config, asyncResult, this, createCardCallback)
        )
        if (loadTimeout) {
            asyncResult.set(true)
            this.asyncCreateCard(config, createCardCallback)
        }
    }

    /**
     * Parameters are packed into a JSON array in call order. For example, broadcastJSMethod("f",
     * 1, "a") sends [1,"a"] under method "f". It does nothing once the bridge is gone.
     */
    override fun broadcastJSMethod(methodName: String, vararg params: Any?) {
        if (pageBridge == null) {
            return
        }
        val array = JSONArray()
        for (param in params) {
            array.put(param)
        }
        pageBridge?.pageBroadcast(methodName, array)
    }

    /**
     * Only module "message" with at least two parameters is dispatched. Parameter 0 is the topic,
     * matched by toString(), and parameter 1 is converted from TNValue to a Java value with tnCtx.
     * Every call is logged, and the result is always null.
     */
    override fun call(module: String, method: String, vararg params: Any?): Any? {
        if ("message" == module && params.size >= 2) {
            val topic = params[0]
            val value = params[1] as TNValue
            val msg = ITNPageContainer.Message(topic.toString(), TaroValueUtils.toJavaValue(tnCtx, value))
            val info = subInfoMap[topic.toString()]
            if (info != null) {
                val callback = info.callback
                if (callback != null) {
                    callback.onMessage(msg)
                }
            }
        }
        TaroNativeUtils.logReport(
            tnCtx,
            "bridgeCall: ",
            module,
            method,
            null,
            0,
            null,
            true,
            null
        )
        return null
    }

    override fun callback(callback: LoadCallback) {
    }

    override fun checkTemplateMatch(templateId: String): Boolean {
        return tnCtx?.checkTemplateMatch(templateId) ?: false
    }

    /**
     * The page's font, referer and name are written into config before any refusal check. In mark
     * mode it returns null after destruction has started; new-arch configs also need a live bridge
     * whose handle is not -1.
     */
    override fun createCardContainer(config: TNContainerConfig): ITNCardContainer? {
        config.page = pageName
        config.defaultFont = defaultFont
        config.defaultReferer = defaultReferer
        if (isUseMark && isMarkDestroy) {
            return null
        }
        if (config.useNewArch) {
            if (pageBridge == null) {
                ExceptionReporter2.sendCreateContainerException(
                    config,
                    "envParam",
                    1001,
                    "页面容器为空，page bridge null",
                    true,
                    false
                )
                return null
            }
            // A missing bridge is treated as handle -1 through the elvis fallback, so both checks
            // send the same report.
            if (-1L == pageBridge?.pageHandle ?: -1L) {
                ExceptionReporter2.sendCreateContainerException(
                    config,
                    "envParam",
                    1001,
                    "页面容器为空，page bridge null",
                    true,
                    false
                )
                return null
            }
        }
        var lastTnCtx: TNContext? = null
        // For old-arch configs a null pageBridge returns null here. The null and -1 handle
        // checks above run only when useNewArch is set.
        val pageHandle = pageBridge?.pageHandle ?: return null
        var useNewArch = false

        val createTime = System.currentTimeMillis()
        // this.config is the page configuration, while the parameter config is the card's;
        // card-level processors from the page bundle are copied into each new card.
        val pageProcessors = this.config.pageProcessors
        if (pageProcessors != null) {
            val processorMap = pageProcessors.cardProcessors
            if (!processorMap.isEmpty()) {
                for (key in processorMap.keys) {
                    val processor: IBridgeProcessor? = processorMap[key]
                    if (processor != null) {
                        TNContainerConfig.addProcessor(config, key, processor)
                    }
                }
            }
        }
        val timeCost: Long
        // The architecture is chosen as follows: useNewArch forces the new one, and an old-arch
        // config switches to new only when it has a templateId that isNeedUpgrade confirms. For
        // example, useNewArch=false with templateId "t1" needing an upgrade builds a new-arch
        // context and reports useNewArch=true.
        if (config.useNewArch) {
            useNewArch = true
            lastTnCtx = TNContext.createTNContext(
                config,
                useNewArch,
                true,
                pageHandle,
                false,
                createTime,
                WeakReference<ITNPageContainer>(this)
            )
            timeCost = System.currentTimeMillis() - createTime
        } else {
            if ((config.templateId == null || !TaroNativeUtils.isNeedUpgrade(
                    config.module,
                    config.templateId
                ))
            ) {
                useNewArch = false
                lastTnCtx = TNContext.createTNContext(
                    config,
                    useNewArch,
                    true,
                    pageHandle,
                    false,
                    createTime,
                    WeakReference<ITNPageContainer>(this)
                )
                timeCost = System.currentTimeMillis() - createTime
            } else {
                useNewArch = true
                lastTnCtx = TNContext.createTNContext(
                    config,
                    useNewArch,
                    true,
                    pageHandle,
                    false,
                    createTime,
                    WeakReference<ITNPageContainer>(this)
                )
                timeCost = System.currentTimeMillis() - createTime
            }
        }
        // The outcome is reported before the null check, so failures are counted as well.
        reportCreateResult(config, lastTnCtx, timeCost, false, useNewArch)

        if (lastTnCtx == null) {
            return null
        }
        val card =
            TNCardContainer(
                WeakReference<ITNPageContainer>(this),
                config,
                lastTnCtx,
                elementQueue,
                renderQueue,
                mainQueue
            )
        card.setPageContainer(this)
        if (isUseMark) {
            card.useMarkStyle()
        }
        TaroNative.getController()?.basicConfig?.templateRecorder
            ?.recordTemplate(WeakReference(lastTnCtx))

        // Added to cards so that lifecycle fan-out, refresh and removeCardContainer all see it.
        cards.add(card)
        return card
    }

    /**
     * Teardown runs in this order: cards, the page's processor entry in the controller, the page
     * card (mark mode already marked it), the bridge, then the queues. All references are finally
     * dropped, so later bridge-based calls do nothing.
     */
    fun destroy() {
        for (cardContainer in cards) {
            cardContainer.destroy()
        }
        removePageProcessor(config.pageName)
        if (!isUseMark) {
            pageCardContainer?.destroy()
        }
        pageBridge?.pageDestroy()
        cards.clear()
        if (joinThread) {
            TNThreadQueueUtil.recycleElementQueue(elementQueue, pageName)
            TNThreadQueueUtil.recycleRenderQueue(renderQueue, pageName)
        } else {
            elementQueue.quitSynchronous()
            renderQueue.quitSynchronous()
        }

        mainQueue.quitSynchronous()
        reporter = null
        pageCardContainer = null
        pageBridge = null
        subInfoMap.clear()
    }

    override fun eraseData(dataHandle: String) {
        pageBridge?.eraseData(dataHandle)
    }

    /**
     * Fails with code 1200 when there is no page card; otherwise it forwards the call and both
     * timeouts to the page card.
     */
    override fun executeJSMethod(
        methodName: String,
        jsCallback: ITNExecuteJSResult,
        queueTimeout: Int,
        executeTimeout: Int,
        vararg params: Any?
    ) {
        if (pageCardContainer == null) {
            jsCallback.onError(1200, "page card container is null")
            return
        }
        checkJSParams(methodName, params)
        pageCardContainer?.executeJSMethod(
            methodName,
            jsCallback,
            queueTimeout,
            executeTimeout,
            *params
        )
    }

    /**
     * Runs the call on the controller's single executor, with code 1200 for a missing page card or
     * executor. The page card is read again inside the runnable, so if it is gone by then nothing
     * is executed.
     */
    override fun executeJSUseSingleThread(
        methodName: String,
        jsCallback: ITNExecuteJSResult,
        queueTimeout: Int,
        executeTimeout: Int,
        vararg params: Any?
    ) {

        if (pageCardContainer == null) {
            jsCallback.onError(1200, "page card container is null")
            return
        }
        if (TaroNative.getController()?.executor == null) {
            jsCallback.onError(1200, "single thread is null")
            return
        }
        TaroNative.getController()?.executor?.postRunnable {
            checkJSParams(methodName, params)
            pageCardContainer?.executeJSMethod(
                methodName,
                jsCallback,
                queueTimeout,
                executeTimeout,
                *params
            )
        }
    }

    override fun getPageCard(): ITNCardContainer? {
        return pageCardContainer
    }

    override fun getTemplateId(): String? {
        return tnCtx?.templateInfo()?.templateId
    }

    override fun getVersion(): String? {
        return tnCtx?.templateInfo()?.version
    }

    /**
     * The message is converted with tnCtx, which is null when no page card was created.
     */
    override fun publishMessage(eventName: String, message: Any?) {

        if (pageBridge != null) {
            val value = TaroValueUtils.toTNValue(message, tnCtx)
            pageBridge?.pubMsg(
                eventName,
                value
            )
        }
    }

    /**
     * Refreshes the page card first, then each card in list order.
     */
    override fun refresh() {
        if (pageCardContainer != null) {
            pageCardContainer?.refresh()
        }
        for (cardContainer in cards) {
            cardContainer.refresh()
        }
    }

    override fun refreshWithoutBuild() {
        if (pageCardContainer != null) {
            pageCardContainer?.refreshWithoutBuild()
        }
        for (cardContainer in cards) {
            cardContainer.refreshWithoutBuild()
        }
    }

    override fun reloadPage(loadInfo: TNLoadInfo, callback: LoadCallback?) {
    }

    /**
     * Finishes mark-mode teardown once the cards list is empty. With a page card, it is marked and
     * the method returns, unless the removed container is the page card itself, which then
     * triggers destroy(). Without a page card, destroy() runs at once.
     */
    override fun removeCardContainer(cardContainer: ITNCardContainer) {
        cards.remove(cardContainer)
        if (isUseMark && isMarkDestroy && cards.isEmpty()) {
            val pageCard = pageCardContainer
            if (pageCard != null) {
                pageCard.markedDestroy()
                if (cardContainer != pageCardContainer) {
                    return
                }
            }
            destroy()
        }
    }

    /**
     * Resets whatever the interface's default covers, then resets the page on the bridge.
     */
    override fun reset() {
        super.reset()
        pageBridge?.pageReset()
    }

    fun setDefaultFont(font: String) {
        defaultFont = font
    }

    /**
     * Keeps one bridge subscription per event name. Subscribing again to a known name only swaps
     * the callback and returns the existing id, without calling pageSub. It returns null when
     * there is no bridge or pageSub yields null.
     */
    override fun subscribe(
        eventName: String,
        callback: ITNPageContainer.IMessageCallback
    ): ITNPageContainer.SubscriptionInfo? {
        if (pageBridge == null) {
            return null
        }
        val info = subInfoMap[eventName]
        if (info != null) {
            info.callback = callback
            return ITNPageContainer.SubscriptionInfo(eventName, info.id)
        }
        val id = pageBridge?.pageSub(eventName) ?: return null
        val subscribeInfo =
            SubscribeInfo(id, callback)
        subInfoMap[eventName] = subscribeInfo
        return ITNPageContainer.SubscriptionInfo(eventName, id)
    }

    /**
     * Passes the enum ordinal, so the declaration order of LifecycleEvent decides the value the
     * bridge receives.
     */
    override fun triggerLifecycle(event: ITNPageContainer.LifecycleEvent) {
        pageBridge?.triggerLifecycle(event.ordinal, null)
    }

    /**
     * The bridge is always asked to unsubscribe, but the local entry is removed only when the ids
     * match, so an info object whose id no longer matches leaves the current callback registered.
     */
    override fun unsubscribe(info: ITNPageContainer.SubscriptionInfo) {
        pageBridge?.pageUnSub(info.eventName, info.subscriptionId)
        if (subInfoMap[info.eventName]?.id == info.subscriptionId) {
            subInfoMap.remove(info.eventName)
        }
    }

    companion object {

        /**
         * Shared by all instances and exposed through the getters below.
         */
        private val index = AtomicInteger(0)
        private val lock = Any()

        fun getIndex(): AtomicInteger {
            return index
        }

        fun getLock(): Any {
            return lock
        }

        private fun checkPageConfig(config: TNPageContainerConfig) {
            val pageName = config.pageName
            val module = config.module
            if ("unknown" != pageName) {
                if ("unknown" == module) {
                    return
                }
            }
        }

        /**
         * Delegates to the bridge's template status check for templateId.
         */
        fun checkTemplateStatus(templateId: String): Boolean {
            return TNBridge.checkNewTemplateStatus(templateId)
        }

        /**
         * 创建 page card
         */
        @UiThread
        fun createPageContainer(config: TNPageContainerConfig): TNPageContainer? {
            // checkPageConfig is called first on the incoming config.
            checkPageConfig(config)
            val loadInfo: TNLoadInfo? = config.loadInfo
            // The bridge is created over the new container's queues and must exist before
            // createCard, which needs its pageHandle.
            val result = TNPageContainer(config)
            val bridge = TNPageBridge.createPageInstance(result, result.renderQueue, result.elementQueue, result.mainQueue)
            result.pageBridge = bridge
            result.pageName = config.pageName
            result.defaultFont = config.defaultFont
            result.defaultReferer = config.defaultReferer
            // Without load info, the container is returned with no page card, no reporter and a
            // null tnCtx.
            if (loadInfo != null) {
                result.reporter = TNReporter(config.module, loadInfo.templateId)
                val cardConfig =
                    TNContainerConfig.createPureBuilder(config.module, config.activityRef)
                        .loadInfo(loadInfo)
                        .useNewArch(true)
                        .build()
                // On failure the load callback receives error 1200, but the container is still
                // returned so the caller can add cards through the bridge.
                val pair: Pair<TNContext?, ITNCardContainer> =
                    result.createCard(config, cardConfig, bridge.pageHandle)
                        ?: run {
                            config.loadCallback?.onFail(
                                LoadCallback.ErrorInfo.create(
                                    1200,
                                    "page card container create error"
                                )
                            )
                            return result
                        }
                if (pair.first != null && pair.second != null) {
                    val emptyData =
                        TNDataUtils.generateDataWrapper("{}")
                    // tnCtx is set from the page card's context, which the load timing reports and
                    // call() rely on.
                    result.tnCtx = pair.first!!
                    result.pageCardContainer = pair.second
                    val startLoadTime = System.currentTimeMillis()
                    AddressController.reportStartLoadInfo(
                        result.tnCtx!!,
                        true,
                        true,
                        false
                    ) //上报doload
                    // Dependency loads stop here, before any data is loaded, so the load callback
                    // is not invoked on this path.
                    if (config.isDependencyLoad) {
                        return result
                    }
                    // Loads an empty "{}" data wrapper. Both outcomes forward to the page's
                    // loadCallback and report the elapsed time since startLoadTime.
                    result.pageCardContainer?.loadData(
                        emptyData,
                        object : LoadCallback {
                            override fun onFail(info: LoadCallback.ErrorInfo) {
                                config.loadCallback?.onFail(info)
                                AddressController.reportEndLoadInfo(
                                    result.tnCtx!!,
                                    (System.currentTimeMillis() - startLoadTime).toString(),
                                    "0",
                                    true,
                                    false,
                                    false
                                )  //上报load结束
                            }

                            override fun onSuccess() {
                                config.loadCallback?.onSuccess()
                                AddressController.reportEndLoadInfo(
                                    result.tnCtx!!,
                                    (System.currentTimeMillis() - startLoadTime).toString(),
                                    "0",
                                    true,
                                    true,
                                    false
                                )  //上报load结束
                            }
                        }
                    )
                    // The root view is requested eagerly unless isCloseGetRootView turns this off.
                    if (!TaroNativeUtils.isCloseGetRootView()) {
                        result.pageCardContainer?.getRootView()
                    }
                } else {
                    config.loadCallback?.onFail(
                        LoadCallback.ErrorInfo.create(
                            1200,
                            "page card container create error"
                        )
                    )
                }
            }
            return result
        }

        /**
         * Page processors live in the controller's holder keyed by page name; destroy removes this
         * page's entry.
         */
        fun getPageProcessor(pageName: String): TNPageProcessors? {
            return TaroNative.getController()?.getProcessorHolder()?.getProcessors(pageName)
        }

        fun removePageProcessor(pageName: String) {
            TaroNative.getController()?.getProcessorHolder()?.removeProcessors(pageName)
        }

        fun setPageProcessor(pageName: String, pageProcessor: TNPageProcessors) {
            TaroNative.getController()?.getProcessorHolder()?.putProcessors(pageName, pageProcessor)
        }



        /**
         * Receives the readiness outcome for asyncCreateCardContainer. Only onFail creates a card,
         * on the main thread and only if asyncResult is still false; onSuccess does nothing.
         */
        private class IsReadyCallback internal constructor(
            private val config: TNContainerConfig,
            private val asyncResult: AtomicBoolean,
            private val pageContainer: TNPageContainer,
            private val createCardCallback: ICreateCardCallback
        ) : ICallback {
            override fun onFail(message: String) {
                TaroNativeUtils.runOnMain(Runnable {
                    if (!asyncResult.get()) {
                        val result: ITNCardContainer? =
                            pageContainer.createCardContainer(config)
                        if (result != null) {
                            createCardCallback.onSuccess(result)
                        } else {
                            createCardCallback.onFail(
                                "create cardContainer fail!"
                            )
                        }
                    }
                })
            }

            override fun onSuccess(resultInfo: PreDownloadResultInfo) {
            }

        }
    }
}
