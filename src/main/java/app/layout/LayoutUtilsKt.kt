/*
 * Shared layout helpers: scaling design-unit sizes to the screen, lenient parsing of numbers and
 * colour strings with fallbacks, rewriting the "params" JSON of an openapp URI, pulling tab and
 * activity ids from URLs, building stretchable nine-patch drawables, and main-thread dispatch.
 * Scaling reads the top-level vars designWidth, appWidth and fixedSizeConvert together with the
 * counters on CashierMtaUtils, all of which are global and changed in place. ensureBaseDimension
 * (or resetDesignWidth) has to run before getFpx or getPx, because until then designWidth is still
 * the initial 375 and the counters hold whatever they started with.
 */
@file:JvmName("LayoutUtilsKt")

package app.layout

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.NinePatchDrawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import com.jd.framework.json.JDJSONObject
import com.jd.lib.ttt.elbetix.head.model.TTTHeadEntity
import com.jd.lib.ttt.elbetix.model.TTTElbeTixEntity
import com.weltetia.app.mall.bundle.babeltools.BabelURLUtils
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig
import com.weltetia.common.BaseApplication
import com.weltetia.common.jump.JumpUtil
import com.weltetia.common.utils.DeepDarkChangeManager
import com.weltetia.common.utils.WebViewHelper
import com.weltetia.sdk.utils.DPIUtil

import ninepatch.NinePatchChunk
import ninepatch.StretchDivision

import java.util.regex.Pattern

/**
 * 作用：在原有应用配置 Bundle 的基础上，往 openapp 地址的 query 参数 "params" 注入新字段，返回新的 openapp。
 * 说明：
 * - 仅修改 openapp 中 params 的 JSON 内容，不会改动其它参数；
 * - 若解析失败，返回原始字符串并静默处理（不影响主流程）。
 */
fun appendOpenAppParams(
    openApp: String,
    paramMap: Map<String, String>,
    extHandle: (JDJSONObject) -> Unit
): String {
    // runCatching is inline, so the early `return openApp` leaves the whole function when params
    // cannot be read; any exception thrown inside also ends in the original string.
    return runCatching {
        val originUri = Uri.parse(openApp)
        val originJson = JumpUtil.string2JDJsonObject(originUri.getQueryParameter("params"), originUri)
            ?: return openApp

        paramMap.forEach { (key, value) ->
            originJson.put(key, value)
        }
        // extHandle runs after paramMap is copied in, so it sees those keys and can overwrite
        // them.
        extHandle.invoke(originJson)

        // Every query parameter except "params" is appended again with all its repeated values in
        // order, and "params" goes last. For example, a=1&params=…&b=2 becomes a=1&b=2&params=…,
        // with the JSON URL-encoded.
        val builder = originUri.buildUpon().clearQuery()
        originUri.queryParameterNames.filter { it != "params" }.forEach { name ->
            originUri.getQueryParameters(name).forEach { builder.appendQueryParameter(name, it) }
        }
        builder.appendQueryParameter("params", originJson.toJSONString())
            .build()
            .toString()
    }.getOrNull() ?: openApp // 失败：返回原始字符串
}

/**
 * 不为空时转换为指定类型并执行 action
 */
inline fun <reified T> Any?.asType(action: (T) -> Unit) {
    if (null != this) {
        // Because T is reified this is a checked cast: a non-null value of another type throws
        // ClassCastException instead of being skipped.
        action.invoke(this as T)
    }
}

fun String?.parseInt(defaultValue: Int = 0): Int {
    // Null, empty or non-integer text such as "1.5" gives defaultValue instead of throwing.
    if (this.isNullOrEmpty()) {
        return defaultValue
    } else {
        return try {
            this.toInt()
        } catch (nef : NumberFormatException) {
            defaultValue
        }
    }
}

fun String?.parseFloat(defaultValue: Float = 0f): Float {
    if (this.isNullOrEmpty()) {
        return defaultValue
    } else {
        return try {
            this.toFloat()
        } catch (nef : NumberFormatException) {
            defaultValue
        }
    }

}

/**
 * 判断当前UI是否为深色模式
 * @return Boolean 深色模式返回true，浅色模式返回false
 */
val isDark: Boolean
    get() = 1 == DeepDarkChangeManager.getInstance().getUIMode()

/**
 * 将字符串转换为颜色值（带默认值）
 * @param s 要解析的字符串（格式：#RRGGBB 或 #AARRGGBB 或 颜色名称，如 "red"）
 * @param defaultValue 解析失败时的默认颜色值（默认为黑色 Color.BLACK）
 * @return 颜色值（Int），或 defaultValue（解析失败时）
 */
fun String?.parseColor(defaultValue: Int = Color.BLACK): Int {
    return if (this.isNullOrEmpty()) {
        defaultValue
    } else {
        try {
            // Color.parseColor throws on unknown names or bad hex, and that is caught here so
            // defaultValue is returned.
            Color.parseColor(this)
        } catch (e: Throwable) {
            defaultValue
        }
    }
}

/**
 * 将字符串转换为颜色
 * @return 颜色值，如果解析失败则返回 0
 */
fun String?.parseColorRgb(): Int {
    // The fallback is 0, which is fully transparent.
    return this.parseColorString(0x00000000)
}

/**
 * 将字符串转换为颜色
 * @return 颜色值，解析失败返回 0
 */
fun String?.parseColorRgbWithDefault(): Int {
    return this.parseColorRgb()
}

/**
 * 解析颜色字符串，支持 rgb(r,g,b)、rgba(r,g,b,a) 格式和 #RRGGBB, #AARRGGBB 格式
 * @param defaultValue 默认返回值
 * @return 解析出的颜色值 (Int)，失败返回默认值
 */
fun String?.parseColorString(defaultValue: Int): Int {
    if (this.isNullOrEmpty()) {
        return defaultValue
    }

    // 处理常规颜色格式 (#RRGGBB, #AARRGGBB)
    val normalizedInput = this.trim().lowercase()
    // Any input containing '#' goes to parseColor untrimmed and in its original case. Plain names
    // such as "red" do not contain '#', so they fall through to the regex and yield defaultValue.
    if (normalizedInput.contains("#")) {
        return this.parseColor(defaultValue)
    }

    // 处理 rgba 格式
    val rgbaPattern = Pattern.compile("rgba?\\((\\d+),\\s*(\\d+),\\s*(\\d+)(?:,\\s*([\\d\\.]+))?\\)")
    val matcher = rgbaPattern.matcher(normalizedInput)

    // The trimmed, lowercased input must match completely. Spaces are allowed only after commas,
    // and "RGB(1,2,3)" matches because it has been lowercased.
    return if (matcher.matches()) {
        val red = matcher.group(1).toInt()
        val green = matcher.group(2).toInt()
        val blue = matcher.group(3).toInt()
        // Alpha is a 0–1 fraction scaled to 0–255 and clamped: "0.5" gives 127 (127.5 truncated),
        // "2" gives 255, and with no fourth group the colour is opaque (255).
        val alpha = matcher.group(4)?.toFloat()?.let { (it * 255).toInt().coerceIn(0, 255) } ?: 255

        Color.argb(alpha, red, green, blue)
    } else {
        defaultValue
    }
}

/**
 * 解析 rgba 颜色字符串，解析失败返回 0
 */
fun String?.parseRgbaString(): Int {
    return this.parseColorRgbWithDefault()
}

/**
 * 解析 rgba(r,g,b,a) 格式或 # 开头的颜色字符串
 * @param defaultValue 默认返回值
 * @return 解析出的颜色值 (Int)，失败返回默认值
 */
fun String?.parseRgbaString(defaultValue: Int): Int {
    if (this.isNullOrEmpty()) {
        return defaultValue
    }
    if (this.contains("#")) {
        return this.parseColor(defaultValue)
    }
    // Unlike parseColorString, this pattern needs exactly "rgba" with four parts, and the input is
    // neither trimmed nor lowercased, so "rgb(1,2,3)" returns defaultValue.
    val matcher = Pattern.compile("rgba\\((\\d+),\\s*(\\d+),\\s*(\\d+),\\s*([\\d\\.]+)\\)").matcher(this)
    return if (matcher.matches()) {
        val red = matcher.group(1).toInt()
        val green = matcher.group(2).toInt()
        val blue = matcher.group(3).toInt()
        // Alpha is not clamped here. For example, "0.5" gives 127.
        val alpha = (matcher.group(4).toFloat() * 255).toInt()
        Color.argb(alpha, red, green, blue)
    } else {
        defaultValue
    }
}

const val EXPAND_HEIGHT = 74F

const val TAB_EXPAND_HEIGHT = EXPAND_HEIGHT // Tab栏展开时总高度
const val TAB_EXPAND_ITEM_HEIGHT = 74F // Tab栏展开时item高度: IconHeight
const val TAB_FOLD_HEIGHT = 36F //Tab栏折叠时总高度
const val TAB_FOLD_ITEM_HEIGHT = 36F //Tab栏折叠时item高度

/**
 * 布局适配工具类
 * 主要功能:
 * 1. 计算不同屏幕尺寸的适配值
 * 2. 提供动态尺寸转换方法
 * 3. 处理点九图等UI元素的适配
 */
var designWidth = 375F

const val iconFontSize = 18f  // 默认图标字号

/**
 * Top-level vals are read once, when this file's class is initialised. Any config value other than
 * "0" turns the switch on.
 */
val closeMultiTabAnim = JDMobileConfig.getInstance().getConfig("JDMiaoSha", "closeMultiTabAnim", "switchType", "0") != "0"

val revertOldNinePatch = JDMobileConfig.getInstance().getConfig("JDMiaoSha", "revertOldNinePatch", "switchType", "0") != "0"

/**
 * After ensureBaseDimension these counters hold the app width and height, so the smaller side is
 * used, capped at 1920. For example, 1080×2340 gives 1080 and 2560×1600 gives 1600.
 */
fun calculateAppWidth(): Int = minOf(CashierMtaUtils.exposureCount, CashierMtaUtils.clickCount).coerceAtMost(1920)

var appWidth = calculateAppWidth()

/**
 * 获取适配后的像素值
 */
fun getFpx(px: Float): Float {
    // Scales by the stored width over designWidth: with exposureCount 1080 and designWidth 375, 10
    // becomes 28.8.
    return px * CashierMtaUtils.exposureCount.toFloat() / designWidth
}

/**
 * 获取适配后的像素值
 */
fun getFpx(px: Int): Float {
    return CashierMtaUtils.exposureCount * px / designWidth
}

/**
 * 获取适配后的像素值
 */
fun getPx(px: Float): Int {
    return (CashierMtaUtils.exposureCount * px / designWidth).toInt()
}

/**
 * 获取适配后的像素值
 */
fun getPx(px: Int): Int {
    // toInt truncates, so the 28.8 from the same example becomes 28.
    return (CashierMtaUtils.exposureCount * px / designWidth).toInt()
}

/**
 * 获取适配后的像素值
 */
fun getNfpx (px: Int) = appWidth * px / designWidth

/**
 * 固定尺寸转换函数集合
 * 根据适配模式提供不同的尺寸转换实现
 */
var fixedSizeConvert : (px: Float, ctx : Context) -> Int = { px: Float, context: Context -> px.toPx(context) }

/**
 * Recomputes appWidth from the counters as they stand without refreshing them from an Activity,
 * then picks designWidth 640 for large screens and 375 otherwise.
 */
fun Context.resetDesignWidth() {
    appWidth = calculateAppWidth()
    designWidth = if (LargeScreenChecker.isLargeScreen(this)) {
        640F
    } else {
        375F
    }

}
fun ensureBaseDimension(context: Context) {
    (context as? Activity)?.let {
        CashierMtaUtils.exposureCount = DPIUtil.getAppWidth(it)
        CashierMtaUtils.clickCount = DPIUtil.getAppHeight(it)
        CashierMtaUtils.orientation = it.resources.configuration.orientation
    }
    appWidth = calculateAppWidth()
    val isLargeScreen = LargeScreenChecker.isLargeScreen(context)
    designWidth = if (isLargeScreen) {
        640F
    } else {
        375F
    }
}

/**
 * 修改尺寸转换比例
 * @param width 目标宽度
 * @param height 目标高度
 */
fun changeSizeConvert(width: Int, height: Int) {
    // The width/height ratio replaces the global fixedSizeConvert for every later caller, and the
    // context argument is then ignored. For example, with 750×375 the ratio is 2.0, so 10 becomes
    // (20 + 0.5).toInt() = 20, rounding to nearest for non-negative input.
    val finger = width.toFloat() / height
    fixedSizeConvert = { px: Float, ctx : Context-> (px * finger + 0.5F).toInt()}
}

/**
 * Dp转Px的扩展函数
 * @param context 上下文(可选)
 * @return 转换后的px值
 */
fun Float.toPx(context: Context?): Int {
    // Without a context, the context-free dip2px overload is used.
    if (context == null) {
        return DPIUtil.dip2px(this)
    }
    val isActivity = context is Activity
    return DPIUtil.dip2px(context, this)
}

/*根据位图生成横向中间拉伸的点九图*/
fun createNinePatchDrawable(bitmap: Bitmap, context: Context): NinePatchDrawable? {
    try {
        val npc = NinePatchChunk.createEmptyChunk()

        //指定左右拉伸的位置
        val temp: StretchDivision = StretchDivision(bitmap.width / 2, bitmap.width / 2 + 3)
        //添加左右拉伸的数据
        npc.xDivs.add(temp)

        //指定内容区域
        npc.padding = Rect(1, 1, 1, 1)

        //生成 chunk 字节数据
        val bs = npc.toBytes()
        //生成一个Drawable，所有的宽高和NinePatch
        return NinePatchDrawable(context.resources, bitmap, bs, Rect(), "onlineNinePatchDrawable")
    } catch (e: Exception) {
    }
    // Any exception while building the chunk or drawable ends here with null.
    return null
}

/*
* 优先取链接中的 mTabId 参数，取不到再从链接解析活动 id
* */
fun String?.getMainTabId(): String {
    try {
        if (!TextUtils.isEmpty(this)) {
            // An mTabId query parameter wins over the activity id parsed from the URL.
            var tabId = BabelURLUtils.getQueryParameter(this, "mTabId")
            if (!TextUtils.isEmpty(tabId)) {
                return tabId
            }
            tabId = this.getActivityIdFromUrl()
            return tabId
        }
    } catch (e: Throwable) {
    }
    // Null or empty input, or any throw, gives "".
    return ""
}

fun String?.getActivityIdFromUrl(): String {
    var result: String? = ""
    if (this != null) {
        try {
            if (this.isNotEmpty()) {
                // The helper is tried first. The path fallback applies only when it gives null or
                // empty.
                result = WebViewHelper.getBabelActivityId(this)
                if (TextUtils.isEmpty(result) && TextUtils.isEmpty(result)) {
                    val begin = this.indexOf("mall/active/")
                    // `begin > 0` rejects a marker at index 0. ".../mall/active/abc123/index.html"
                    // yields "abc123". If "/index.html" comes before the marker, substring throws
                    // and the catch keeps the earlier result.
                    if (begin > 0) {
                        val end = this.indexOf("/index.html")
                        if (end > 0) {
                            result = this.substring(begin + "mall/active/".length, end)
                        }
                    }
                }
            }
        } catch (e: Throwable) {

        }
    }
    return result ?: ""
}

fun TTTElbeTixEntity.helpGetLightMode(selectedIndex: Int): Boolean{
    // 获取指定index的tab信息，未配置皮肤图时取当前tab，如果当前tab也获取不到则直接返回false
    val selectedTabInfo = topTabList?.getOrNull(selectedIndex)?.let { tabInfo ->
        if (TextUtils.isEmpty(tabInfo.skinPicUrl)) {
            // A tab without a skin picture falls back to the tab at topTabIndex. If that is
            // missing too, the elvis returns false.
            topTabList?.getOrNull(topTabIndex)
        } else {
            tabInfo
        }
    } ?: return false
    // 未配置亮色字色（skinPicUrlColor!=1），或业务类型为0的Tab处于深色模式时，为轻模式
    return selectedTabInfo.skinPicUrlColor != 1 || (tabConfig?.tabBusinessType == 0 && 1 == DeepDarkChangeManager.getInstance().uiMode)
}
/**
 * 确保在主线程中执行代码
 * @param method 要执行的Runnable
 */
fun runOnUiThread(method: Runnable) {
    // Already on the main thread, the runnable runs synchronously before this returns. Otherwise
    // it is posted and runs later.
    if (Looper.getMainLooper() == Looper.myLooper()) {
        method.run()
        return
    }
    var mCommHandler = BaseApplication.getHandler()
    if (mCommHandler == null) {
        // Without an application handler, a new Handler on the main looper does the posting.
        mCommHandler = Handler(Looper.getMainLooper())
    }
    mCommHandler.post(method)
}

fun getSearchOpenAppEncode(openAppJump : List<TTTHeadEntity.OpenAppJump>?) : String? {
    return getSearchOpenApp(openAppJump)?.openAppEncode
}
fun getSearchOpenApp(openAppJump : List<TTTHeadEntity.OpenAppJump>?) : TTTHeadEntity.OpenAppJump? {
    // An entry of type "1" is preferred over type "0". A null list, or no entry of either type,
    // gives null.
    return openAppJump?.find { it.type == "1" } ?: openAppJump?.find { it.type == "0" }
}
