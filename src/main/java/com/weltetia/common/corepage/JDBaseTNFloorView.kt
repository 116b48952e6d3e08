/*
 * Shows one floor as a template-driven card inside a FrameLayout. showWithData stores the page
 * container, helper, bridge processor, module name and width, then initView builds the template
 * load info, the container config and the card container in that order, loads the floor data and
 * attaches the card's root view. The load info, config and card container are cached in fields and
 * reused across calls until resetTnConfig clears them when the template version changes. The
 * view's context must be an Activity, because it is cast to one when the config and page container
 * are built.
 */
package com.weltetia.common.corepage

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.jd.silk.api.ITNCardContainer
import com.jd.silk.api.ITNPageContainer
import com.jd.silk.api.TNDataUtils
import com.jd.silk.api.TNDataWrapper
import com.jd.silk.api.TNPageContainer
import com.jd.silk.api.TNPageContainerConfig
import com.jd.taronative.api.TNContainerConfig
import com.jd.taronative.api.interfaces.IBridgeProcessor
import com.jd.taronative.api.interfaces.templatefetcher.TNLoadInfo
import com.jd.taronative.api.interfaces.view.TNExternalApi
import com.jd.taronative.api.interfaces.view.WithTNApiProcessor
import com.weltetia.common.tnhelper.helper.TNContainerHelper
import org.json.JSONObject
import java.lang.ref.WeakReference

class JDBaseTNFloorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr), IBaseTNFloorView {

    private var pageContainer: ITNPageContainer? = null
    /**
     * Cached with tnContainerConfig and tnLoadInfo, and cleared together with them by
     * resetTnConfig.
     */
    private var tnCardContainer: ITNCardContainer? = null
    private var tnContainerConfig: TNContainerConfig? = null
    private var tnLoadInfo: TNLoadInfo? = null
    private var tnContainerHelper: TNContainerHelper? = null
    private var bridgeProcessor: IBridgeProcessor? = null
    private var tnModule = ""
    private var showWidth = 0f

    /**
     * Returns true when a reset is needed: no card container yet, no version, or the container
     * reports that the version does not match its template.
     */
    private fun checkTemplateMatchOrNot(
        tnCardContainer: ITNCardContainer?,
        version: String?
    ): Boolean {
        return if (tnCardContainer == null || version == null) {
            true
        } else {
            !tnCardContainer.checkTemplateMatch(version)
        }
    }

    /**
     * Built once and cached, so a later call with a different tnModule reuses the old config
     * unless resetTnConfig ran first. It reads tnLoadInfo, so generateTnLoadInfo must run before
     * it.
     */
    private fun generateTnContainerConfig(tnModule: String): TNContainerConfig? {
        if (tnContainerConfig == null) {
            val builder = TNContainerConfig.createBuilderV2(
                tnModule,
                this,
                WeakReference(context as Activity))
            builder.loadInfo(tnLoadInfo)
            builder.bridgeProcessor(
                    tnModule,
                    object : WithTNApiProcessor() {
                        // Calls arriving without the external API are dropped with a null result.
                        override fun execute(activity: WeakReference<Activity?>, func: String, vararg args: Any?): Any? {
                            return null
                        }

                        override fun executeWithTNApi(
                            activity: WeakReference<Activity?>,
                            api: TNExternalApi?,
                            func: String,
                            args: Array<Any?>?
                        ): Any? {
                            // Forwards the call to the UI thread and returns null at once, so the
                            // caller never sees the bridge result; if the Activity is gone, get()
                            // is null and the call is dropped.
                            if(activity != null) {
                                activity.get()?.runOnUiThread {
                                    // bridgeProcessor is read when the task runs, so the one set
                                    // by the latest showWithData handles it; null args become an
                                    // empty array.
                                    bridgeProcessor?.execute(activity, func, *(args ?: emptyArray<Any?>()))
                                }
                            }
                            return null
                        }

                    })
            builder.dataOperator(FloorDataOperator())
            // With no helper, the common bridges are not registered.
            tnContainerHelper?.registerTNCommonBridge(builder)

            // Paired with initView passing a TNDataWrapper to loadData.
            builder.useDataWrapperMode(true)
            builder.useBlockLoad(true)
            tnContainerConfig = builder.build()
        }
        return tnContainerConfig
    }

    private fun generateTnLoadInfo(tnInfo: TnInfo): TNLoadInfo? {
        // Reused until resetTnConfig clears it, so a new template gets its own id, md5 and
        // url.
        if (tnLoadInfo == null) {
            tnLoadInfo = TNLoadInfo.create().templateId(tnInfo.fullGroupVersionCode)
                .fileMd5(tnInfo.zipMd5).fileUrl(tnInfo.zipCdnUrl)
                .supportLowerVersion(true).supportBackup(true)
        }
        return tnLoadInfo
    }

    /**
     * Returns null until a config exists; the card container is then created once from the page
     * container and cached.
     */
    private fun getTnCardContainer(): ITNCardContainer? {
        val tnContainerConfig = tnContainerConfig ?: return null
        if (tnCardContainer == null) {
            if (pageContainer == null) {
                pageContainer = TNPageContainer.createPageContainer(
                    TNPageContainerConfig.createBuilder(
                        context as Activity
                    ).build())
            }
            tnCardContainer = pageContainer?.createCardContainer(tnContainerConfig)
        }
        return tnCardContainer
    }

    private fun getTnDataWrapper(bizData: JSONObject): TNDataWrapper {
        return TNDataUtils.generateDataWrapper(bizData)
    }

    private fun initView(tnInfo: TnInfo?, bizData: JSONObject) {
        if (tnInfo == null) {
            return
        }

        // First call: tnCardContainer is null, so it resets. Same version later: the template
        // matches, so nothing resets. New version: reset, so load info, config and container are
        // rebuilt.
        if (checkTemplateMatchOrNot(tnCardContainer, tnInfo.fullGroupVersionCode)) {
            resetTnConfig()
        }

        generateTnLoadInfo(tnInfo) ?: return

        generateTnContainerConfig(tnModule) ?: return

        val curTnCardContainer = getTnCardContainer() ?: return

        curTnCardContainer.setContainerWidth(showWidth)

        // Data is reloaded on every call, even when the container is reused.
        curTnCardContainer.loadData(getTnDataWrapper(bizData), FloorLoadCallback())

        // Adds the root view only once; after a reset, removeAllViews has detached the old one, so
        // the new container's root is attached.
        if (curTnCardContainer.rootView.parent == null) {
            addView(
                curTnCardContainer.rootView,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ))
        }
    }

    /**
     * pageContainer is kept, so the next card container comes from the same page container.
     */
    private fun resetTnConfig() {
        tnContainerConfig = null
        tnCardContainer = null
        tnLoadInfo = null
        this.removeAllViews()
    }

    /**
     * Re-renders the existing card without a rebuild; does nothing before the first load.
     */
    override fun refreshWhenDarkModeChanged() {
        tnCardContainer?.refreshWithoutBuild()
    }

    /**
     * Returns true even when initView stops early, such as when tnInfo is null.
     */
    override fun showWithData(
        floorEntity: FloorEntity,
        pageContainer: ITNPageContainer,
        bridgeProcessor: IBridgeProcessor,
        tnContainerHelper: TNContainerHelper,
        tnModule: String
    ): Boolean {
        this.pageContainer = pageContainer
        this.tnContainerHelper = tnContainerHelper
        this.bridgeProcessor = bridgeProcessor
        this.tnModule = tnModule
        // Set before initView, which passes showWidth to the card container.
        this.showWidth = floorEntity.width
        initView(floorEntity.tnInfo, floorEntity.getTnJsonData())
        return true
    }

}
