/*
 * Turns a dispatch request into a LayerConfig. In layer-id mode this is a plain lookup in
 * LayerRegistry.layersById. In URL mode the raw JSON is read into an XViewEntity, and its fields
 * are copied into a synthetic LayersEntity wrapped in a one-layer TargetsEntity. The page
 * descriptor comes from targetName or, failing that, from a fixed URL-mode key. The
 * LayerConfigCache map is read before parsing and written after building, both only when needCache
 * converts to false.
 */
package app.cache3

import android.app.Activity
import android.text.TextUtils
import androidx.fragment.app.Fragment
import app.xview.XViewEntity
import com.weltetia.common.XView2.entity.XViewConfigEntity
import com.weltetia.common.XView2.utils.BabelXViewLayerUtil
import com.weltetia.common.XView2.utils.XViewTools
import com.weltetia.common.XView2.v3.model.DispatchRequest
import com.weltetia.common.XView2.v3.model.LayerConfig
import com.weltetia.common.XView2.v3.model.MatchKind
import com.weltetia.jdsdk.utils.Md5Encrypt
import com.weltetia.sdk.adapt.ScreenAdapter

/**
 * 从 [DispatchRequest] 中解析出 [LayerConfig] 的工具。
 *
 * 支持两种模式：
 *  - [DispatchRequest.Mode.LAYER_ID]：按 layerId 从 [LayerRegistry] 中查找配置。
 *  - [DispatchRequest.Mode.URL]：根据 URL、targetType、layoutType 等即时构建配置。
 *
 * 对于 URL 模式，当 needCache 转换结果为 false 时，结果会按 [LayerConfigCache.CacheKey] 缓存。
 */
object LayerConfigResolver {

    /**
     * Returns null for modes other than the two handled, for URL requests without raw JSON or a
     * usable URL, when parsing throws, or when no layer id can be hashed.
     */
    @JvmStatic
    fun resolveLayerConfig(request: DispatchRequest, host: Any?): LayerConfig? {
        return when (request.mode) {
            // layerId must be non-null in this mode or the !! throws; an id that is not registered
            // gives null.
            DispatchRequest.Mode.LAYER_ID -> LayerRegistry.layersById[request.layerId!!]
            DispatchRequest.Mode.URL -> {
                val raw = request.raw ?: return null

                // The host serves only to find an Activity for the orientation check; any other
                // host type, or a Fragment with no activity, leaves isLandscape false.
                val activity: Activity? = when (host) {
                    is Activity -> host
                    is Fragment -> host.activity
                    else -> null
                }

                val url = raw.optString("url", "")
                if (TextUtils.isEmpty(url)) return null

                val targetType = raw.optInt("targetType", 0)
                val layoutType = raw.optInt("layoutType", 0)
                val isLandscape = activity != null &&
                    ScreenAdapter.getScreenOrientation(activity) == 2
                val needCache = BabelXViewLayerUtil.isConvertBool(raw.optInt("needCache", 1))

                // A null from formatXView1Url becomes empty, so both an empty URL and one that
                // cannot be formatted end resolution with null.
                val preFormatUrl = (XViewTools.formatXView1Url(url) ?: "")
                if (TextUtils.isEmpty(preFormatUrl)) return null

                val topRegionPercent = raw.optString("topRegionPercent", "")
                val firstUpDisDragClose = raw.optString("firstUpDisDragClose", "")
                val closeOffsetY = raw.optString("closeOffsetY", "200")
                // Outside layoutType 1 this is forced to empty, because only layoutType 1 copies
                // it into the layer below.
                val heightRateFromContainer = if (layoutType == 1) raw.optString("heightRateFromContainer", "") else ""

                // The key holds targetType, the formatted URL, layoutType, orientation and four
                // layout strings. Other raw fields such as targetName, desc or cornerRadius are
                // not in it, so a cached config is returned even when only those fields differ.
                val cacheKey = LayerConfigCache.CacheKey(
                    targetType,
                    preFormatUrl,
                    layoutType,
                    isLandscape,
                    topRegionPercent,
                    firstUpDisDragClose,
                    closeOffsetY,
                    heightRateFromContainer
                )

                // The lookup runs only when needCache converts to false; a hit skips all of the
                // parsing below.
                if (!needCache) {
                    LayerConfigCache.cache[cacheKey]?.let { return it }
                }

                // Any Throwable raised while reading the raw fields or filling the entity is
                // printed and turns the whole resolution into null.
                val parsedEntity: XViewEntity? = try {
                    // A value of -1 marks fields the request left unset, so later steps can pick
                    // defaults that depend on the layout.
                    val targetId = raw.optInt("targetId", -1)
                    val width = raw.optInt("width", 0)
                    val height = raw.optInt("height", 0)
                    val needAutoClose = raw.optInt("needAutoClose", 1)
                    val needCacheFlag = raw.optInt("needCache", 0)
                    val needAutoDisplay = raw.optInt("needAutoDisplay", 1)
                    val notWaitResource = raw.optInt("notWaitResource", -1)
                    val needWhiteBackground = raw.optInt("needWhiteBackground", -1)
                    val needLoadingActivity = raw.optInt("needLoadingActivity", -1)

                    // Values are parked on XViewEntity fields and read back when the layer is
                    // filled below. For example, showDailyTimes travels via errorCode to
                    // rule.dayTimes, and cornerRadius travels via maxCacheSize to the render
                    // radius.
                    val xViewEntity = XViewEntity()
                    xViewEntity.url = preFormatUrl
                    // Only the exact string "1" hides the native close button or turns on
                    // passthrough; any other value, including an absent one, keeps the button and
                    // interception.
                    xViewEntity.needCloseButton = "1" != raw.optString("hideNativeCloseBtn", "")
                    xViewEntity.isIntercepted = "1" != raw.optString("passthrough", "")
                    xViewEntity.needAutoDisplay = BabelXViewLayerUtil.isConvertBool(needAutoDisplay)
                    xViewEntity.retryCount = raw.optInt("showTotalTimes", 0)
                    xViewEntity.errorCode = raw.optInt("showDailyTimes", 0)
                    xViewEntity.displayMode = raw.optInt("pageMultiTimes", 0)
                    xViewEntity.loadState = targetType
                    xViewEntity.progress = raw.optInt("blankCls", 0)
                    xViewEntity.appName = raw.optString("targetName", "")
                    xViewEntity.group = raw.optString("backgroundColor", "")
                    xViewEntity.orientation = layoutType
                    xViewEntity.errorMessage = raw.optString("fullScreen", "1")
                    xViewEntity.title = raw.optString("containerTy", "2")
                    xViewEntity.width = width
                    xViewEntity.userAgent = raw.optString("topRegionPercent", "")
                    xViewEntity.viewMode = raw.optString("firstUpDisDragClose", "")
                    xViewEntity.webTag = raw.optString("closeOffsetY", "200")

                    // For layoutType 1 the height comes from heightRateFromContainer and the pixel
                    // height is zeroed; other layouts keep the raw height.
                    if (layoutType == 1) {
                        xViewEntity.headers = raw.optString("heightRateFromContainer", "")
                        xViewEntity.height = 0
                    } else {
                        xViewEntity.height = height
                    }

                    xViewEntity.maxCacheSize = raw.optInt("cornerRadius", 20)
                    xViewEntity.needAutoClose = BabelXViewLayerUtil.isConvertBool(needAutoClose)
                    xViewEntity.hostName = raw.optString("configCloseButton", "")
                    xViewEntity.navTitle = raw.optString("extrJsonStr", "")
                    BabelXViewLayerUtil.isConvertBool(needCacheFlag)

                    // Without a targetId, the id is hashed from targetType followed by the URL;
                    // for example, targetType 3 and URL u hash the string 3u.
                    xViewEntity.type = if (targetId == -1) {
                        XViewTools.StringToMD5ToInt("$targetType$preFormatUrl")
                    } else {
                        targetId
                    }

                    // The delay arrives in seconds and is stored in milliseconds, so 5 becomes
                    // 5000. Zero or negative values leave the entity's own value.
                    val autoRemoveDelayTime = raw.optLong("autoRemoveDelayTime", 0L)
                    if (autoRemoveDelayTime > 0) {
                        xViewEntity.autoRemoveDelayTime = autoRemoveDelayTime * 1000
                    }
                    // Unset notWaitResource and needWhiteBackground default to 1 for layoutType 1
                    // and to 0 otherwise, before conversion. needLoadingActivity defaults to 1 for
                    // every layout.
                    if (layoutType == 1) {
                        xViewEntity.cacheEnabled = BabelXViewLayerUtil.isConvertBool(
                            if (notWaitResource == -1) 1 else notWaitResource
                        )
                        xViewEntity.debugEnabled = BabelXViewLayerUtil.isConvertBool(
                            if (needWhiteBackground == -1) 1 else needWhiteBackground
                        )
                    } else {
                        xViewEntity.cacheEnabled = BabelXViewLayerUtil.isConvertBool(
                            if (notWaitResource == -1) 0 else notWaitResource
                        )
                        xViewEntity.debugEnabled = BabelXViewLayerUtil.isConvertBool(
                            if (needWhiteBackground == -1) 0 else needWhiteBackground
                        )
                    }
                    xViewEntity.zoomEnabled = BabelXViewLayerUtil.isConvertBool(
                        if (needLoadingActivity == -1) 1 else needLoadingActivity
                    )

                    xViewEntity.refreshUrl = raw.optString("desc", "")
                    xViewEntity.referer = raw.optString("mtaId", "")
                    xViewEntity.postData = raw.optString("srv", "")
                    xViewEntity.scheme = raw.optString("timesKey", "")
                    xViewEntity
                } catch (e: Throwable) {
                    e.printStackTrace()
                    null
                }

                if (parsedEntity == null) return null

                val xViewEntity: XViewEntity = parsedEntity
                val entityUrl = xViewEntity.url
                // The layer id hashes the same targetType-plus-URL string as the fallback target
                // id above. A result of -1 is rejected and ends resolution with null.
                val layerId = if (TextUtils.isEmpty(entityUrl)) {
                    null
                } else {
                    val stringToMD5ToInt = XViewTools.StringToMD5ToInt("${xViewEntity.loadState}$entityUrl")
                    stringToMD5ToInt.toString().takeIf { it != "-1" }
                } ?: return null

                val layersEntity = XViewConfigEntity.LayersEntity()
                val ruleEntity = layersEntity.rule
                val renderDataEntity = layersEntity.renderData
                val renderLayoutEntity = layersEntity.layout
                val renderDataLayoutEntity = renderDataEntity.layout
                val timerEntity = layersEntity.timer

                layersEntity.renderType = 7
                layersEntity.layerId = layerId
                // An empty fullScreen value falls back to "1", the same as the raw default.
                layersEntity.fullScreen = if (TextUtils.isEmpty(xViewEntity.errorMessage)) {
                    "1"
                } else {
                    xViewEntity.errorMessage
                }
                // The tracking id is an MD5 of the URL; when mtaId is set, it is an MD5 of mtaId,
                // an underscore and getUrl(url, false). It stays empty when targetType is 0.
                val mtaID = if (!TextUtils.isEmpty(entityUrl) && xViewEntity.loadState != 0) {
                    Md5Encrypt.md5(
                        if (TextUtils.isEmpty(xViewEntity.referer)) {
                            entityUrl
                        } else {
                            xViewEntity.referer + "_" + XViewTools.getUrl(entityUrl, false)
                        }
                    )
                } else {
                    ""
                }
                layersEntity.mtaLayerID = mtaID
                layersEntity.configCloseButton = xViewEntity.hostName
                layersEntity.backgroundColor = xViewEntity.group
                layersEntity.xView1needCloseButton = xViewEntity.needCloseButton
                layersEntity.jmpCls = if (xViewEntity.needAutoClose) "1" else "0"
                layersEntity.userInteractionEnabled = if (xViewEntity.isIntercepted) "1" else "0"
                renderDataEntity.url = xViewEntity.url
                // bufEnable is the inverse of needAutoDisplay, so auto display gives "0".
                renderDataEntity.bufEnable = if (xViewEntity.needAutoDisplay) "0" else "1"
                renderDataEntity.blankCls = xViewEntity.progress.toString()
                layersEntity.notWaitResource = xViewEntity.cacheEnabled
                layersEntity.needWhiteBackground = xViewEntity.debugEnabled
                layersEntity.needLoadingActivity = xViewEntity.zoomEnabled
                ruleEntity.times = xViewEntity.retryCount
                ruleEntity.pageMultiTimes = xViewEntity.displayMode
                ruleEntity.dayTimes = xViewEntity.errorCode
                // Both animations start empty and the radius starts at 0; only the layoutType 1
                // branch below overrides them.
                layersEntity.useCloseAnimation = ""
                layersEntity.popUpAnimTy = ""
                layersEntity.topRegionPercent = xViewEntity.userAgent
                layersEntity.firstUpDisDragClose = xViewEntity.viewMode
                layersEntity.closeOffsetY = xViewEntity.webTag
                renderDataLayoutEntity.radius = 0L

                if (!TextUtils.isEmpty(xViewEntity.title)) {
                    renderLayoutEntity.containerTy = xViewEntity.title
                }

                // orientation holds layoutType. Value 1 sets verticalAlign 3 and picks animation
                // "101" in landscape or "4" otherwise, with the cornerRadius radius defaulting to
                // 20. Value 2 sets both alignments to "2", and any other value fills with both
                // alignments "0".
                when (xViewEntity.orientation) {
                    1 -> {
                        renderLayoutEntity.align = "0"
                        renderLayoutEntity.fill = ""
                        renderLayoutEntity.verticalAlign = "3"
                        renderDataEntity.loc = "4"
                        layersEntity.heightRateFromContainer = xViewEntity.headers
                        layersEntity.isLandscape = isLandscape
                        if (isLandscape) {
                            layersEntity.useCloseAnimation = "101"
                            layersEntity.popUpAnimTy = "101"
                        } else {
                            layersEntity.useCloseAnimation = "4"
                            layersEntity.popUpAnimTy = "4"
                        }
                        renderDataLayoutEntity.contentAlign = "2"
                        renderDataLayoutEntity.contentVerticalAlign = "3"
                        renderDataLayoutEntity.verticalAlign = "3"
                        renderDataLayoutEntity.radius = xViewEntity.maxCacheSize.toLong()
                    }
                    2 -> {
                        renderLayoutEntity.align = "2"
                        renderLayoutEntity.verticalAlign = "2"
                        renderLayoutEntity.fill = ""
                    }
                    else -> {
                        renderLayoutEntity.fill = "1"
                        renderLayoutEntity.align = "0"
                        renderLayoutEntity.verticalAlign = "0"
                    }
                }

                // Converts back to whole seconds, so 5000 ms gives 5. Values under 1000 ms give 0
                // and leave the timer unset.
                val autoRemoveDelaySec = (xViewEntity.autoRemoveDelayTime / 1000).toInt()
                if (autoRemoveDelaySec > 0) {
                    timerEntity.sec = autoRemoveDelaySec
                }

                layersEntity.isMock = true
                layersEntity.mockUrl = xViewEntity.url
                layersEntity.extrJsonStr = xViewEntity.navTitle
                layersEntity.desc = xViewEntity.refreshUrl
                layersEntity.srv = xViewEntity.postData
                layersEntity.mtaId = xViewEntity.referer
                layersEntity.timesKey = xViewEntity.scheme

                // Wraps the layer in a single target. targetName falls back to the URL, and
                // blankRateAfterLoad is fixed at 90.
                val targetsEntity = XViewConfigEntity.TargetsEntity().apply {
                    this.targetType = xViewEntity.loadState
                    targetName = if (xViewEntity.appName.isNullOrEmpty()) entityUrl else xViewEntity.appName
                    targetId = xViewEntity.type
                    blankRateAfterLoad = 90
                    layers.add(layersEntity)
                }

                // With no targetName, or one the parser rejects, the descriptor falls back to
                // CLASS_NAME matching on a fixed URL-mode key with PAGE scope.
                val descriptor = if (xViewEntity.appName.isNullOrEmpty()) {
                    null
                } else {
                    LayerConfigParser.parse(xViewEntity.loadState, xViewEntity.appName)
                } ?: PageDescriptor(MatchKind.CLASS_NAME, " __XVIEW_URL_MODE__ ", LayerConfig.Scope.PAGE)

                // URL-mode configs always get priority 0, and url keeps the formatted URL rather
                // than the raw one.
                val newConfig = LayerConfig(
                    layerId = layerId,
                    url = preFormatUrl,
                    matchKind = descriptor.kind,
                    pageKey = descriptor.pageKey,
                    priority = 0,
                    scope = descriptor.scope,
                    layer = layersEntity,
                    targetsEntity = targetsEntity
                )

                // Stored under the same needCache condition as the lookup, so a later request with
                // a matching key gets this instance back.
                if (!needCache) {
                    LayerConfigCache.cache[cacheKey] = newConfig
                }

                newConfig
            }
            else -> null
        }
    }
}
