/*
 * Connects a script-side component to a native card container. setProperty copies the "props" map
 * into fields of TNContainerView, and after each update transaction loadTnData builds the page and
 * card containers once and loads the JSON data. The view's needLoad and needCreateContainer flags
 * are the shared state that decides whether a transaction creates a container, only reloads data,
 * or does nothing. Load problems are reported through view.onLoadFailed with code -106 instead of
 * being thrown. The view calls back through the ViewDelegate methods at the end, which post event
 * and size work to the main handler.
 */
package com.jd.wireless.taro

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import com.jd.silk.api.ITNCardContainer
import com.jd.silk.api.TNDataUtils
import com.jd.silk.api.TNPageContainer
import com.jd.silk.api.TNPageContainerConfig
import com.jd.taronative.api.TNContainerConfig
import com.jd.taronative.api.TaroNative
import com.jd.taronative.api.interfaces.templatefetcher.TNLoadInfo
import com.jd.taronative.utils.TaroNativeUtils
import com.weltetia.sdk.threadpool.ThreadManager
import com.zenvevik.api.bridge.TaroArray
import com.zenvevik.api.bridge.TaroMap
import com.zenvevik.api.component.TaroEventEmitter
import com.zenvevik.api.component.TaroViewManager
import com.zenvevik.core.react.devsupport.CouponCenterDismissListener
import taro.container.LoadListener
import taro.container.MethodCallBridge
import taro.container.SizeChangeListener
import java.lang.ref.WeakReference
import org.json.JSONException
import org.json.JSONObject

class TaroTNViewManager : TaroViewManager<TNContainerView>(), TNContainerView.ViewDelegate {
    private val TAG = "TaroTNViewManager"

    companion object {
        /**
         * Value returned by getName for this view manager.
         */
        const val NAME = "JDTN"

        /** Creates the card container when required and loads the current data into it. */
        @JvmStatic
        fun loadTnData(manager: TaroTNViewManager, view: TNContainerView) {
            // This early return leaves both flags untouched, as do the two checks below, so a
            // later transaction tries the load again.
            if (!view.needLoad) {
                return
            }
            val context = view.jsContext
            // A null jsContext, as left by onDropViewInstance, also fails this check because null
            // is not an Activity.
            if (context !is Activity) {
                view.onLoadFailed(-106, "context is not Activity, loadTnData failed")
                return
            }
            if (TextUtils.isEmpty(view.module) || TextUtils.isEmpty(view.templateId)) {
                view.onLoadFailed(-106, "module is null or templateId is null, loadTnData failed")
                return
            }
            // Containers are built only while needCreateContainer is set, so later data updates go
            // to the same card instead of creating a new one each time.
            if (view.needCreateContainer) {
                val pageConfigBuilder = TNPageContainerConfig.createBuilder(context)
                    .attachPageName(view.pageName).attachModule(view.module)
                val pageContainer = TNPageContainer.createPageContainer(pageConfigBuilder.build())
                val loadInfo = TNLoadInfo.create().templateId(view.templateId).fileUrl(view.url)
                    .fileMd5(view.md5).module(view.module)
                    .supportBackup(true).supportLowerVersion(true)
                TaroNative.isTNAvailable(view.module, loadInfo, true)
                // The Activity is passed through a WeakReference, so this reference alone does not
                // keep it reachable.
                val configBuilder = TNContainerConfig.createBuilderV2(view.module, view, WeakReference(context))
                // A negative value means no size was given. A missing width falls back to -1.0 in
                // setProperty, becomes -1f, and skips this call, leaving the container's own
                // sizing in place.
                val containerWidth = view.with
                if (containerWidth >= 0f) {
                    configBuilder.containerWidth(containerWidth)
                }
                val containerHeight = view.height
                if (containerHeight >= 0f) {
                    configBuilder.containerHeight(containerHeight)
                }
                // If createPageContainer returns null, cardContainer stays null and the data step
                // below reports "cardContainer is null".
                view.cardContainer = pageContainer?.createCardContainer(
                    configBuilder.loadInfo(loadInfo).useNewArch(true)
                        .bridgeProcessor(view.module, MethodCallBridge(view))
                        .dataOperator(CouponCenterDismissListener(view))
                        .baseSize(view.baseSize)
                        .build()
                )
            }
            val rawData = view.data
            // Null or empty data is parsed as "{}", so a card with no data still loads with an
            // empty object.
            val data = if (rawData.isNullOrEmpty()) "{}" else rawData
            val dataJson = try {
                JSONObject(data)
            } catch (e: JSONException) {
                e.printStackTrace()
                view.onLoadFailed(-106, "JSONException, loadTnData failed: " + e.message)
                null
            }
            if (dataJson != null) {
                view.dataJson = dataJson
                val cardContainer: ITNCardContainer? = view.cardContainer
                if (cardContainer != null) {
                    // Sizes are pushed again on every load, so a width or height changed through
                    // props also reaches an already created container.
                    val containerWidth = view.with
                    if (containerWidth >= 0f) {
                        cardContainer.setContainerWidth(containerWidth)
                    }
                    val containerHeight = view.height
                    if (containerHeight >= 0f) {
                        cardContainer.setContainerHeight(containerHeight)
                    }
                    val dataWrapper = TNDataUtils.generateDataWrapper(dataJson, data)
                    view.dataWrapper = dataWrapper
                    dataWrapper.setOnSizeListener(SizeChangeListener(view))
                    cardContainer.loadData(dataWrapper, LoadListener(view))
                    val rootView: View = cardContainer.getRootView()
                    // Android's addView rejects a child that already has a parent, so when the
                    // same card reloads, its root view is not added a second time.
                    if (rootView.parent == null) {
                        view.addView(rootView)
                    }
                } else {
                    view.onLoadFailed(-106, "cardContainer is null, loadTnData failed")
                }
            }
            // Both flags are cleared on every path that reaches here, including a JSON error or a
            // null container, so nothing reloads until needLoad is set again.
            view.needLoad = false
            view.needCreateContainer = false
        }

        /** Sends event with data through the emitter of view, if it has one. */
        @JvmStatic
        fun sendCustomEvent(manager: TaroTNViewManager, view: TNContainerView, event: String, data: TaroMap.WritableMap) {
            // If the view has no emitter, the event is dropped without any error.
            val taroEventEmitter: TaroEventEmitter? = manager.getTaroEventEmitter(view)
            taroEventEmitter?.sendCustomEvent(event, data)
        }
    }

    override fun getName(): String {
        return NAME
    }

    override fun createView(context: Context): TNContainerView {
        val reactRef = taroContextRef
        // When there is no context or current activity, the plain Context is used. loadTnData then
        // fails with -106 unless that Context is itself an Activity.
        val taroContext = reactRef?.get()
        return TNContainerView(
            context, taroContext?.getCurrentActivity() ?: context, this
        )
    }

    override fun onDropViewInstance(view: TNContainerView?) {
        super.onDropViewInstance(view)
        // Clearing jsContext drops the Activity reference, so any later loadTnData for this view
        // fails the Activity check.
        view?.jsContext = null
    }

    override fun onAfterUpdateTransaction(view: TNContainerView) {
        // This runs after the transaction's setProperty calls, so loadTnData sees all props of one
        // update together.
        super.onAfterUpdateTransaction(view)
        // Creates the card container when required and loads the current data into it.
        TaroNativeUtils.mustOnMain { loadTnData(this, view) }
    }

    override fun invalidate() {
    }

    /**
     * Only "props" with a ReadableMap value is handled and returns true. A null name or any other
     * property returns false.
     */
    override fun setProperty(view: TNContainerView, propName: String?, value: Any): Boolean {
        if (propName == null) {
            return false
        }

        when {
            "props" == propName && value is TaroMap.ReadableMap -> {
                val map = value
                view.module = map.getString("module")
                view.templateId = map.getString("templateId")
                view.url = map.getString("url")
                view.md5 = map.getString("md5")
                // The data is kept as a JSON string here and is parsed only in loadTnData.
                view.data = map.getString("data")
                val width = map.getDouble("width", -1.0)
                val height = map.getDouble("height", -1.0)
                val size = map.getDouble("baseSize", -1.0)
                view.with = width.toFloat()
                view.height = height.toFloat()
                view.baseSize = size.toFloat()
                return true
            }
        }
        return false
    }

    override fun receiveCommand(view: TNContainerView, commandName: String?, args: TaroArray.ReadableArray?) {
        // No commands are handled by this view.
    }

    override fun triggerEvent(view: TNContainerView, event: String, data: TaroMap.WritableMap) {
        // Both delegate callbacks post their work to ThreadManager's main handler instead of
        // running it in the caller.
        ThreadManager.getMainHandler().post { sendCustomEvent(this, view, event, data) }
    }

    override fun updateSize(view: TNContainerView, width: Float, height: Float) {
        ThreadManager.getMainHandler().post {
            updateContentSize(view, width, height)
        }
    }
}
