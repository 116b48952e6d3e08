package com.jd.taronative.utils

import android.app.Dialog
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Pair
import android.view.View
import app.image.live.ReportEvent
import com.jd.silk.api.TNDataWrapper
import com.jd.taronative.api.TNContainerConfig
import com.jd.taronative.api.TaroNative
import com.jd.taronative.base.TNContext
import com.jd.taronative.litho.beans.TNReportBean
import com.jd.taronative.litho.beans.TNTemplateInfo
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.roundToInt

/**
 * Helpers of the template SDK: dp/px conversion at the SDK's scale, main-thread dispatch, fonts,
 * sizes and paths read from templates, data-change instructions, reports and logs, and the SDK's
 * switches. Switches are read from the remote configuration space "TaroNative" (module "tnSwitch"
 * unless noted); a switch is on when its value is "1", and every switch is off when not configured.
 */
object TaroNativeUtils {
    private const val TAG = "TaroNative"
    private const val SPACE = "TaroNative"
    private const val SWITCH_MODULE = "tnSwitch"

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    private val typefaces = ConcurrentHashMap<String, Typeface>()

    // ---- dp / px ----

    /** Density of the SDK (set at init), or the screen's when the SDK is not set up. */
    private fun scale(): Float = TaroNative.getController()?.scale ?: Resources.getSystem().displayMetrics.density

    @JvmStatic
    fun dp2px(dp: Float): Float = dp * scale()

    @JvmStatic
    fun dp2px(dp: Int): Float = dp2px(dp.toFloat())

    @JvmStatic
    fun dp2px(dp: Double): Float = dp2px(dp.toFloat())

    @JvmStatic
    fun px2dip(px: Float): Float = px / scale()

    @JvmStatic
    fun px2dip(px: Int): Float = px2dip(px.toFloat())

    @JvmStatic
    fun nano2Millis(nanos: Long): String = (nanos / 1_000_000L).toString()

    // ---- threads ----

    @JvmStatic
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    /** Runs block now when on the main thread, otherwise posts it there. */
    @JvmStatic
    fun mustOnMain(block: Runnable) {
        if (isMainThread()) block.run() else mainHandler.post(block)
    }

    /** Posts block to the main thread, also when already on it. */
    @JvmStatic
    fun runOnMain(block: Runnable) {
        mainHandler.post(block)
    }

    // ---- switches ----

    private fun moduleConfig(module: String): Map<String, String>? =
        JDMobileConfig.getInstance().getAllConfig()?.get(SPACE)?.get(module)

    private fun ab(module: String, key: String, def: String): String =
        moduleConfig(module)?.get(key)?.takeIf { it.isNotEmpty() } ?: def

    private fun on(key: String): Boolean = ab(SWITCH_MODULE, key, "0") == "1"

    @JvmStatic fun openViewPool(): Boolean = on("openViewPool")
    @JvmStatic fun openApmLabel(): Boolean = on("openApmLabel")
    @JvmStatic fun openNestedScroll(): Boolean = on("openNestedScroll")
    @JvmStatic fun openVisibilityTracker(): Boolean = on("openVisibilityTracker")
    @JvmStatic fun useRefRunnable(): Boolean = on("useRefRunnable")
    @JvmStatic fun useCapChange(): Boolean = on("useCapChange")
    @JvmStatic fun useBorderChange(): Boolean = on("useBorderChange")
    @JvmStatic fun useMeasureFile(): Boolean = on("useMeasureFile")
    @JvmStatic fun useImageInfoMeasure(): Boolean = on("useImageInfoMeasure")
    @JvmStatic fun useRefOfViewGroup(): Boolean = on("useRefOfViewGroup")
    @JvmStatic fun useNewRichGetText(): Boolean = on("useNewRichGetText")
    @JvmStatic fun useJoinThread(): Boolean = on("useJoinThread")
    @JvmStatic fun useClearChangeViewAttribute(): Boolean = on("useClearChangeViewAttribute")
    @JvmStatic fun useAnimViewsClear(): Boolean = on("useAnimViewsClear")
    @JvmStatic fun usePreLoadAssetTnInfo(): Boolean = on("usePreLoadAssetTnInfo")
    @JvmStatic fun useUnzipOfPreDownload(): Boolean = on("useUnzipOfPreDownload")
    @JvmStatic fun isUseTextSpan(): Boolean = on("isUseTextSpan")
    @JvmStatic fun isOpenTNImageWeek(): Boolean = on("isOpenTNImageWeek")
    @JvmStatic fun isCloseGetRootView(): Boolean = on("isCloseGetRootView")
    @JvmStatic fun closeCancelDisplayTask(): Boolean = on("closeCancelDisplayTask")
    @JvmStatic fun realDestroy(): Boolean = on("realDestroy")
    @JvmStatic fun listOffset(): Boolean = on("listOffset")
    @JvmStatic fun listSyncNotify(): Boolean = on("listSyncNotify")
    @JvmStatic fun vpSyncNotify(): Boolean = on("vpSyncNotify")

    /** Switch of a template context (e.g. "useBlurOfImage"). */
    @JvmStatic
    fun contextSwitch(key: String): Boolean = on(key)

    /** The engine's A/B settings ("coreAbInfo" module) as a JSON object string. */
    @JvmStatic
    fun coreAbInfo(): String = JSONObject(moduleConfig("coreAbInfo") ?: emptyMap<String, String>()).toString()

    /** Switches of the script "reportLog" call by template, module or "enable"; null when not configured. */
    @JvmStatic
    fun getReportLogConfig(): Map<String, String>? = moduleConfig("reportLog")

    /** Comma-separated page names whose cards share one render thread. */
    @JvmStatic
    fun getJoinThreadPageName(): String = ab("joinThread", "pageNames", "")

    /**
     * Whether an old-architecture template must be built with the new architecture: the module's
     * entry of "upgradeNewArch" is "all" or a comma list holding the template id.
     */
    @JvmStatic
    fun isNeedUpgrade(module: String?, templateId: String?): Boolean {
        if (module.isNullOrEmpty() || templateId.isNullOrEmpty()) return false
        val value = ab("upgradeNewArch", module, "")
        return value == "all" || value.split(',').map { it.trim() }.contains(templateId)
    }

    // ---- sizes, fonts, paths ----

    /**
     * Reads a template size in dp: a number or numeric text gives (size, false); a percentage, "auto",
     * nothing or unreadable text gives (0, true), meaning "no absolute size".
     */
    @JvmStatic
    fun getSize(context: TNContext?, value: Any?, from: String?): Pair<Float, Boolean> {
        when (value) {
            is Number -> return Pair(value.toFloat(), false)
            is String -> {
                val text = value.trim()
                if (!text.endsWith("%")) {
                    text.removeSuffix("px").toFloatOrNull()?.let { return Pair(it, false) }
                    if (text.isNotEmpty() && text != "auto") {
                        Log.w(TAG, "unreadable size '$text' at $from")
                    }
                }
            }
        }
        return Pair(0f, true)
    }

    /** The font name for a family and a CSS weight: the app's fonts ("JD…") get a weight suffix. */
    @JvmStatic
    fun transFamilyAndWeight(family: String?, weight: String?): String {
        val base = family?.trim().orEmpty()
        if (!base.startsWith("JD")) return base
        val suffix = when (weight?.trim()?.lowercase()) {
            "bold", "600", "700" -> "Bold"
            "800", "900", "heavy" -> "Heavy"
            "100", "200", "300", "light", "lighter" -> "Light"
            else -> "Normal"
        }
        return if (base.endsWith(suffix)) base else base + suffix
    }

    /** The typeface of a font name: the app's font asset "fonts/<name>.ttf" when present, else a system family. */
    @JvmStatic
    fun typeface(name: String?): Typeface {
        if (name.isNullOrEmpty()) return Typeface.DEFAULT
        return typefaces.getOrPut(name) {
            val assets = TaroNative.getController()?.context?.assets
            val fromAsset = try {
                assets?.let { Typeface.createFromAsset(it, "fonts/$name.ttf") }
            } catch (e: RuntimeException) {
                null
            }
            fromAsset ?: Typeface.create(name, Typeface.NORMAL)
        }
    }

    /** Direction of a CSS-like gradient ("to right", "to bottom left", "90deg"); top to bottom otherwise. */
    @JvmStatic
    fun enum2Orientation(direction: String?): GradientDrawable.Orientation {
        val text = direction?.trim()?.lowercase()?.replace(Regex("\\s+"), " ").orEmpty()
        if (text.endsWith("deg")) {
            val degrees = text.removeSuffix("deg").trim().toFloatOrNull() ?: return GradientDrawable.Orientation.TOP_BOTTOM
            return when (((degrees / 45f).roundToInt() % 8 + 8) % 8) {
                0 -> GradientDrawable.Orientation.BOTTOM_TOP
                1 -> GradientDrawable.Orientation.BL_TR
                2 -> GradientDrawable.Orientation.LEFT_RIGHT
                3 -> GradientDrawable.Orientation.TL_BR
                4 -> GradientDrawable.Orientation.TOP_BOTTOM
                5 -> GradientDrawable.Orientation.TR_BL
                6 -> GradientDrawable.Orientation.RIGHT_LEFT
                else -> GradientDrawable.Orientation.BR_TL
            }
        }
        return when (text.removePrefix("to ").replace("-", " ")) {
            "right" -> GradientDrawable.Orientation.LEFT_RIGHT
            "left" -> GradientDrawable.Orientation.RIGHT_LEFT
            "top" -> GradientDrawable.Orientation.BOTTOM_TOP
            "bottom right", "right bottom" -> GradientDrawable.Orientation.TL_BR
            "bottom left", "left bottom" -> GradientDrawable.Orientation.TR_BL
            "top right", "right top" -> GradientDrawable.Orientation.BL_TR
            "top left", "left top" -> GradientDrawable.Orientation.BR_TL
            else -> GradientDrawable.Orientation.TOP_BOTTOM
        }
    }

    /**
     * The url of an image src: full urls stay, "//host/…" gets https, and a path relative to the
     * template is resolved in the template's assets directory.
     */
    @JvmStatic
    fun getImageUrl(context: TNContext?, src: String?): String {
        val url = src?.trim().orEmpty()
        if (url.isEmpty() || url.contains("://")) return url
        if (url.startsWith("//")) return "https:$url"
        val dir = context?.templateInfo()?.templateAssetsDir ?: return url
        return "file://" + dir.absolutePath + "/" + url.removePrefix("./").removePrefix("/")
    }

    /** Scales bitmap to height px, keeping its aspect ratio. */
    @JvmStatic
    fun scaleBitmap(context: TNContext?, height: Float, bitmap: Bitmap): Bitmap {
        if (height <= 0f || bitmap.height <= 0) return bitmap
        val width = (bitmap.width * height / bitmap.height).roundToInt().coerceAtLeast(1)
        return Bitmap.createScaledBitmap(bitmap, width, height.roundToInt().coerceAtLeast(1), true)
    }

    /** Scales bitmap to width px, keeping its aspect ratio. */
    @JvmStatic
    fun scaleBitmapWithWidth(context: TNContext?, width: Float, bitmap: Bitmap): Bitmap {
        if (width <= 0f || bitmap.width <= 0) return bitmap
        val height = (bitmap.height * width / bitmap.width).roundToInt().coerceAtLeast(1)
        return Bitmap.createScaledBitmap(bitmap, width.roundToInt().coerceAtLeast(1), height, true)
    }

    @JvmStatic
    fun dismissDialog(dialog: Dialog?, view: View?) {
        dialog?.takeIf { it.isShowing }?.dismiss()
    }

    // ---- data ----

    /** The value at a dotted path ("a.b.0.c", numbers index arrays), or null. */
    @JvmStatic
    fun getPreData(data: JSONObject?, path: String?): Any? {
        if (data == null || path.isNullOrEmpty()) return null
        var current: Any? = data
        for (key in path.split('.')) {
            current = when (current) {
                is JSONObject -> current.opt(key)
                is JSONArray -> key.toIntOrNull()?.let { current.opt(it) }
                else -> null
            } ?: return null
        }
        return current?.takeIf { it != JSONObject.NULL }
    }

    /**
     * Applies one data-change instruction of a template to origin: [path, value] sets the value at
     * the dotted path (creating objects on the way), [path] removes it. Returns whether origin changed.
     */
    @JvmStatic
    fun updateData(origin: JSONObject, instruction: JSONArray): Boolean {
        val path = instruction.optString(0)
        if (path.isEmpty()) return false
        val keys = path.split('.')
        var parent: Any = origin
        for (key in keys.dropLast(1)) {
            parent = when (parent) {
                is JSONObject -> parent.optJSONObject(key) ?: parent.optJSONArray(key)
                    ?: JSONObject().also { parent.put(key, it) }
                is JSONArray -> key.toIntOrNull()?.let { parent.optJSONObject(it) ?: parent.optJSONArray(it) }
                    ?: return false
                else -> return false
            }
        }
        val last = keys.last()
        val remove = instruction.length() < 2
        val value = instruction.opt(1)
        when (parent) {
            is JSONObject -> if (remove) parent.remove(last) else parent.put(last, value)
            is JSONArray -> {
                val index = last.toIntOrNull() ?: return false
                if (remove) parent.remove(index) else parent.put(index, value)
            }
            else -> return false
        }
        return true
    }

    /** updateData on the data of a wrapper; the wrapper's text is written again by the caller. */
    @JvmStatic
    fun updateWrapperData(wrapper: TNDataWrapper, instruction: JSONArray): Boolean =
        updateData(wrapper.data, instruction)

    // ---- reports and logs ----

    @JvmStatic
    fun checkDragonReporter(): Boolean = TaroNative.getController()?.mtaReporter != null

    @JvmStatic
    fun dragonReport(event: ReportEvent) {
        TaroNative.getController()?.mtaReporter?.dragon(event)
    }

    /** Records the build analysis of a render on its report bean, reported with it. */
    @JvmStatic
    fun reportBuildAnalysis(params: Map<String, String?>?, reportBean: TNReportBean?) {
        if (params == null || reportBean == null) return
        for ((key, value) in params) {
            if (value != null) reportBean.putExtParams(key, value)
        }
    }

    /** Reports a click on a view the template marked with tracking info (JSON: eventId, pageId, …). */
    @JvmStatic
    fun reportTrackingClick(trackingInfo: String?) {
        val info = try {
            JSONObject(trackingInfo ?: return)
        } catch (e: Exception) {
            return
        }
        val eventId = info.optString("eventId")
        if (eventId.isEmpty()) return
        TaroNative.getController()?.mtaReporter?.click(
            eventId, info.optString("eventParam"), info.optString("pageId"), info.optString("pageName"),
            info.optString("pageParam"), info.optString("nextPageName"), info.optString("jsonParam"), null
        )
    }

    @JvmStatic
    fun openLog(): Boolean = TaroNative.getLogStatus()

    @JvmStatic
    fun positiveLog(tag: String, bean: Any?) {
        Log.i(tag, bean.toString())
    }

    @JvmStatic
    fun positiveLog(bean: Any?) {
        positiveLog(TAG, bean)
    }

    @JvmStatic
    fun negativeLog(bean: Any?, throwable: Throwable?) {
        Log.e(TAG, bean.toString(), throwable)
    }

    /**
     * Logs a step of a template's render when the SDK log is open (always when always is set).
     * config names the template when there is no context yet.
     */
    @JvmStatic
    @JvmOverloads
    fun logReport(
        context: TNContext?,
        message: String?,
        module: String?,
        method: String?,
        prefix: String? = null,
        distance: Long = 0L,
        level: String? = null,
        always: Boolean = false,
        config: TNContainerConfig? = null
    ) {
        if (!always && !openLog()) return
        val templateId = context?.getTemplateId() ?: config?.templateId
        val text = "${prefix.orEmpty()}$message module=$module method=$method template=$templateId distance=$distance"
        when (level) {
            "error" -> Log.e(TAG, text)
            "warn" -> Log.w(TAG, text)
            else -> Log.i(TAG, text)
        }
    }

    /** Logs when a card was shown, with its render timings, when the SDK log is open. */
    @JvmStatic
    fun display(context: TNContext?, reportBean: TNReportBean?) {
        if (reportBean != null && openLog()) {
            Log.i(TAG, "display ${context?.getTemplateId()}: ${reportBean.displayStr(System.currentTimeMillis())}")
        }
    }

    /**
     * In debug builds of the SDK, names the root view of a card after its template (content
     * description "TN:<templateId>:new|old") so that UI tests can find it.
     */
    @JvmStatic
    fun showTnTagForTest(context: TNContext?, root: View?, info: TNTemplateInfo?, templateId: String?, isNew: Boolean) {
        if (root == null || TaroNative.getController()?.debug != true) return
        val id = info?.templateId ?: templateId ?: return
        root.contentDescription = "TN:$id:" + if (isNew) "new" else "old"
    }
}

/** TaroNativeUtils.dragonReport for callers that import it as a function. */
fun dragonReport(event: ReportEvent) = TaroNativeUtils.dragonReport(event)

/** TaroNativeUtils.logReport for callers that import it as a function. */
fun logReport(
    context: TNContext?,
    message: String?,
    module: String?,
    method: String?,
    prefix: String? = null,
    distance: Long = 0L,
    level: String? = null,
    always: Boolean = false,
    config: TNContainerConfig? = null
) = TaroNativeUtils.logReport(context, message, module, method, prefix, distance, level, always, config)
