package com.jd.taronative.api

import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.jd.taronative.api.interfaces.IBridgeProcessor
import com.jd.taronative.api.interfaces.ITNDataOperator
import com.jd.taronative.api.interfaces.templatefetcher.TNLoadInfo
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * Settings of one template card: which template (load info, or a template id / direct JSON for
 * previews), where it shows (parent view, activity, lifecycle), its bridge processors by module and
 * the rendering switches. Sizes are in px; baseSize is the design width the template was made for.
 * The page container fills in page, font and referer when it creates the card.
 */
class TNContainerConfig private constructor(builder: Builder) {
    val module: String = builder.module ?: ""
    val templateId: String? = builder.templateId ?: builder.loadInfo?.templateId?.takeIf { it.isNotEmpty() }
    val viewGroup: ViewGroup? = builder.viewGroup
    val activity: WeakReference<out Context> = builder.activity
    val loadInfo: TNLoadInfo? = builder.loadInfo
    val lifecycleOwner: LifecycleOwner? = builder.lifecycleOwner
    val dataOperator: ITNDataOperator? = builder.dataOperator
    val scene: Scene = builder.scene
    val externalId: String? = builder.externalId
    val useNewArch: Boolean = builder.useNewArch
    val useBlockLoad: Boolean = builder.useBlockLoad
    val useDataWrapperMode: Boolean = builder.useDataWrapperMode
    var liveReload: Boolean = builder.liveReload
    val parentRLRefId: String? = builder.parentRLRefId
    val isPrePlaceHolder: Boolean = false
    val scaleAdapt: Boolean = builder.scaleAdapt
    val fontScaleAdapt: Boolean = builder.fontScaleAdapt
    val scaleFactor: Float = builder.scaleFactor
    val fontScaleFactor: Float = builder.fontScaleFactor

    /** Bridge processors by module name; a page adds its own before the card is created. */
    val processor: MutableMap<String, IBridgeProcessor> = LinkedHashMap(builder.processors)

    var page: String = builder.page ?: ""
    var defaultFont: String = ""
    var defaultReferer: String? = null
    var baseSize: Float = builder.baseSize
    var containerWidth: Float? = builder.containerWidth
    var containerHeight: Float? = builder.containerHeight
    var extra: JSONObject? = builder.extra
    var directJSON: String? = builder.directJSON
    var version: String? = null
    var jsBytes: ByteArray? = null
    var sourceMap: String? = null
    var socket: com.jd.taronative.utils.LogUploadSocket? = null

    /** How the template is fetched, for reports. */
    val resType: String
        get() = when {
            directJSON != null || jsBytes != null -> "direct"
            loadInfo?.isLoadByBundleId == true -> "bundle"
            else -> "template"
        }

    enum class Scene {
        NORMAL,

        /** The card sits in a recycled list cell and is loaded again with new data. */
        REUSE
    }

    class Builder internal constructor(
        internal val module: String?,
        internal val templateId: String?,
        internal val viewGroup: ViewGroup?,
        internal val activity: WeakReference<out Context>
    ) {
        internal var loadInfo: TNLoadInfo? = null
        internal var lifecycleOwner: LifecycleOwner? = activity.get() as? LifecycleOwner
        internal var dataOperator: ITNDataOperator? = null
        internal var scene: Scene = Scene.NORMAL
        internal var externalId: String? = null
        internal var useNewArch: Boolean = false
        internal var useBlockLoad: Boolean = false
        internal var useDataWrapperMode: Boolean = false
        internal var liveReload: Boolean = false
        internal var parentRLRefId: String? = null
        internal var page: String? = null
        internal var baseSize: Float = 375f
        internal var containerWidth: Float? = null
        internal var containerHeight: Float? = null
        internal var extra: JSONObject? = null
        internal var directJSON: String? = null
        internal var scaleAdapt: Boolean = false
        internal var fontScaleAdapt: Boolean = false
        internal var scaleFactor: Float = 1f
        internal var fontScaleFactor: Float = 1f
        internal val processors: MutableMap<String, IBridgeProcessor> = LinkedHashMap()

        fun loadInfo(loadInfo: TNLoadInfo?): Builder = apply { this.loadInfo = loadInfo }

        fun lifecycleOwner(owner: LifecycleOwner?): Builder = apply { this.lifecycleOwner = owner }

        fun dataOperator(operator: ITNDataOperator?): Builder = apply { this.dataOperator = operator }

        fun bridgeProcessor(module: String, processor: IBridgeProcessor?): Builder = apply {
            if (processor != null) processors[module] = processor
        }

        fun scene(scene: Scene): Builder = apply { this.scene = scene }

        fun externalId(externalId: String?): Builder = apply { this.externalId = externalId }

        fun useNewArch(useNewArch: Boolean): Builder = apply { this.useNewArch = useNewArch }

        fun useBlockLoad(useBlockLoad: Boolean): Builder = apply { this.useBlockLoad = useBlockLoad }

        fun useDataWrapperMode(useDataWrapperMode: Boolean): Builder = apply { this.useDataWrapperMode = useDataWrapperMode }

        fun liveReload(liveReload: Boolean): Builder = apply { this.liveReload = liveReload }

        fun page(page: String?): Builder = apply { this.page = page }

        /** Ref id of the list whose cell holds this card. */
        fun parentRLRefId(refId: String?): Builder = apply { this.parentRLRefId = refId }

        fun baseSize(baseSize: Float): Builder = apply { this.baseSize = baseSize }

        fun containerWidth(width: Float): Builder = apply { this.containerWidth = width }

        fun containerHeight(height: Float): Builder = apply { this.containerHeight = height }

        fun extra(extra: JSONObject?): Builder = apply { this.extra = extra }

        fun directJSON(json: String?): Builder = apply { this.directJSON = json }

        fun enableScaleAdapt(enable: Boolean): Builder = apply { this.scaleAdapt = enable }

        fun enableFontScaleAdapt(enable: Boolean): Builder = apply { this.fontScaleAdapt = enable }

        fun scaleFactor(factor: Float): Builder = apply { this.scaleFactor = factor }

        fun fontScaleFactor(factor: Float): Builder = apply { this.fontScaleFactor = factor }

        fun build(): TNContainerConfig = TNContainerConfig(this)
    }

    companion object {
        /** A card of a fixed template id shown in viewGroup (previews and test pages). */
        @JvmStatic
        fun createBuilder(
            module: String?, templateId: String?, viewGroup: ViewGroup?, activity: WeakReference<out Context>
        ): Builder = Builder(module, templateId, viewGroup, activity)

        /** A card shown in viewGroup whose template comes from loadInfo. */
        @JvmStatic
        fun createBuilderV2(module: String?, viewGroup: ViewGroup?, activity: WeakReference<out Context>): Builder =
            Builder(module, null, viewGroup, activity)

        /** A card without a parent view of its own (its root view is placed by the caller). */
        @JvmStatic
        fun createPureBuilder(module: String?, activity: WeakReference<out Context>): Builder =
            Builder(module, null, null, activity)

        @JvmStatic
        fun addProcessor(config: TNContainerConfig, module: String, processor: IBridgeProcessor) {
            config.processor[module] = processor
        }
    }
}
