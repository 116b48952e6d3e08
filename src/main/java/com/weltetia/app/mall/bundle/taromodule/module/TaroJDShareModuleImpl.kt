/*
 * Bridges a script-side "JDShare" call into native sharing: share() validates the option map,
 * takes the first element of option.args and dispatches on option.name to a share action or to QR
 * image generation. For the two share actions, parseShareInfoFromMap and setShareInfoByJson copy
 * keys from the "shareInfo" sub-map into a ShareInfo. The companion helpers then run ShareUtil on
 * the main thread with a ShareCallback that settles the promise and notifies the activity. For QR
 * generation, createQRCode renders a ZXing matrix into a cropped bitmap and createQRCodeToBase64
 * turns it into base64 text. Missing required input is reported through reject.
 */
package com.weltetia.app.mall.bundle.taromodule.module

import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.jd.framework.json.JDJSON
import com.jd.framework.json.JDJSONObject
import com.weltetia.app.mall.bundle.taromodule.module.api.TaroJDShareModule
import com.weltetia.common.BaseActivity
import com.weltetia.common.entity.CmChannelInfo
import com.weltetia.common.entity.ShareImageInfo
import com.weltetia.common.entity.ShareInfo
import com.weltetia.common.utils.ShareUtil
import com.weltetia.common.utils.ShareUtil.CallbackListener
import com.weltetia.jdsdk.JdSdk
import com.weltetia.sdk.jdshare.entity.ShareGiftModel
import com.weltetia.sdk.jdshare.utils.ToolUtil
import com.weltetia.sdk.oklog.OKLog
import com.weltetia.sdk.threadpool.ThreadManager
import com.weltetia.sdk.utils.DPIUtil
import com.zenvevik.api.TaroContext
import com.zenvevik.api.bridge.TaroArray.ReadableArray
import com.zenvevik.api.bridge.TaroMap.ReadableMap
import com.zenvevik.api.bridge.TaroPromise
import com.zenvevik.api.bridge.TaroType
import com.zenvevik.api.module.TaroModule
import java.lang.ref.WeakReference
import java.util.Hashtable

/**
 * Every public entry takes a nullable TaroPromise, and every settlement uses ?., so a null promise
 * simply receives no result.
 */
class TaroJDShareModuleImpl(val context: TaroContext) : TaroModule(context), TaroJDShareModule {

    companion object {
        private const val TAG = "TaroJDShareModuleImpl";
        /**
         * Runs ShareUtil.sendShare without a share panel, wrapping the promise in a ShareCallback
         * that holds only a weak reference to the activity. share() posts this to the main
         * handler, so share()'s own try block does not cover it. This catch turns synchronous
         * failures into a rejection prefixed "onError:".
         */
        @JvmStatic fun sendShare(
            activity: BaseActivity,
            shareInfo: ShareInfo,
            promise: TaroPromise?,
            name: String
        ) {
            try {
                com.weltetia.common.utils.ShareUtil.sendShare(
                    activity,
                    shareInfo,
                    ShareCallback(promise, WeakReference(activity), name)
                )
            } catch (e: Exception) {
                promise?.reject("onError:${e.message}")
                if (OKLog.D) {
                    Log.getStackTraceString(e)
                }
            }
        }

        /**
         * Same flow as sendShare but opens the panel through ShareUtil.showShareDialog;
         * synchronous failures become an "onError:" rejection.
         */
        @JvmStatic fun showShareDialog(
            activity: BaseActivity,
            shareInfo: ShareInfo, promise: TaroPromise?, name: String
        ) {
            try {
                ShareUtil.showShareDialog(
                    activity,
                    shareInfo,
                    ShareCallback(promise, WeakReference(activity), name)
                )
            } catch (e: Exception) {
                promise?.reject("onError:${e.message}")
                if (OKLog.D) {
                    Log.getStackTraceString(e)
                }
            }
        }

        /**
         * A null map gives null; otherwise the toHashMap() contents become a JDJSONObject. It is
         * used to serialise keyparam and xhsparam and to size-check shareGiftParam.
         */
        fun convertJDJSONObject(map: ReadableMap?): JDJSONObject? {
            return map?.run { JDJSONObject(toHashMap()) }
        }

    }

    /**
     * Builds the gift model from six string keys, each defaulting to an empty string; null input
     * yields null.
     */
    private fun parseByJson(jsonObject: JDJSONObject?): ShareGiftModel? {
        if (jsonObject == null) {
            return null
        }
        val model = ShareGiftModel()
        model.giftTitle = jsonObject.optString("giftTitle", "")
        model.giftSubTitle = jsonObject.optString("giftSubTitle", "")
        model.jumpTitle = jsonObject.optString("jumpTitle", "")
        model.jump = jsonObject.optString("jump", "")
        model.successToast = jsonObject.optString("successToast", "")
        model.failToast = jsonObject.optString("failToast", "")
        return model
    }

    override fun getName(): String {
        return "JDShare"
    }

    /**
     * The order of checks matters: option, then current activity, then option.args. Each failure
     * rejects with its own message and returns before any parsing.
     */
    override fun share(option: ReadableMap?, promise: TaroPromise?) {
        if (option == null) {
            promise?.reject("The option must not be null.")
            return
        }
        if (OKLog.D) {
            try {
                convertJDJSONObject(option).toString()
            } catch (e: Exception) {
            }
        }
        val activity = context.currentActivity as BaseActivity?
        if (activity == null) {
            promise?.reject("context.getCurrentActivity() should not be null.")
            return
        }
        // An absent name becomes "", which falls through to the else branch and rejects as
        // unsupported.
        val name = option.optString("name", "")
        // Only an array-typed "args" is read; any other type counts as missing. Only element 0 is
        // used, and an empty array leaves arg null and rejects below.
        val args = if (option.getType("args") == TaroType.Array) {
            option.getArray("args")
        } else null
        val arg = args?.takeIf { args.size() > 0 }?.getMap(0)
        if (arg == null) {
            promise?.reject("The option.args must not be empty.")
            return
        }
        when (name) {
            "openShareDirect" -> try {
                // The return inside let leaves share() right after posting. The reject below
                // therefore runs only when parseShareInfoFromMap returns null, meaning args[0] has
                // no "shareInfo" map. Exceptions while parsing reject with the "onError:" prefix.
                parseShareInfoFromMap(arg)?.let {
                    ThreadManager.getMainHandler().post { sendShare(activity, it, promise, name) }
                    return
                }
                promise?.reject("The shareInfo should not be empty.")
            } catch (e: Exception) {
                promise?.reject("onError:${e.message}")
                if (OKLog.D) {
                    Log.getStackTraceString(e)
                }
            }
            "openShareDialog" -> try {
                // Mirrors the openShareDirect branch but posts showShareDialog instead.
                parseShareInfoFromMap(arg)?.let {
                    ThreadManager.getMainHandler().post { showShareDialog(activity, it, promise, name) }
                    return
                }
                promise?.reject("The shareInfo should not be empty.")
            } catch (e: Exception) {
                promise?.reject("onError:${e.message}")
                if (OKLog.D) {
                    Log.getStackTraceString(e)
                }
            }
            "getOriginalrUrlScanImage" -> {
                val url: String? = arg.getString("url")
                // Numbers arrive as doubles and default to 0.0, so a missing width or height fails
                // the greater-than-zero check. Values are then truncated by toInt, so 300.7
                // becomes 300.
                val width = arg.getDouble("width", 0.0)
                val height = arg.getDouble("height", 0.0)
                if (url.isNullOrEmpty()) {
                    promise?.reject("rl should not be null or empty")
                } else if (width <= 0 || height <= 0) {
                    promise?.reject("width and height should be greater than 0.")
                } else {
                    // createQRCodeToBase64 returns "" when rendering yields no bitmap, so the
                    // isNullOrEmpty check covers both null and empty results.
                    val base64 = createQRCodeToBase64(
                        url,
                        width.toInt(),
                        height.toInt()
                    )
                    if (base64.isNullOrEmpty()) {
                        promise?.reject("Create QR Code image failed.")
                    } else {
                        // The base64 text gets a PNG data URI header, so the script side receives
                        // a data URI rather than bare base64.
                        promise?.resolve("data:image/png;base64,$base64")
                    }
                }
            }
            else -> promise?.reject("unsupported name type:$name")
        }
    }

    /**
     * Returns null only when "shareInfo" is absent; each of the five constructor fields falls back
     * to "" on its own. setShareInfoByJson then fills the remaining fields from the same sub-map,
     * so every ShareInfo key is read from args[0].shareInfo.
     */
    fun parseShareInfoFromMap(arg: ReadableMap): ShareInfo? {
        val shareInfoDic = arg.getMap("shareInfo") ?: return null
        val url: String = shareInfoDic.getString("url") ?: ""
        val title: String = shareInfoDic.getString("title") ?: ""
        val summary: String = shareInfoDic.getString("summary") ?: ""
        val iconUrl: String = shareInfoDic.getString("iconUrl") ?: ""
        val shareSource: String = shareInfoDic.getString("shareSource") ?: ""
        return ShareInfo(
            url, title, summary, iconUrl, shareSource
        ).also { setShareInfoByJson(it, shareInfoDic) }
    }

    /**
     * Settles the promise from ShareUtil's callbacks. The activity is held weakly, so the callback
     * does not keep it alive. If the activity has been collected, its notification is skipped but
     * the promise is still settled.
     */
    class ShareCallback(
        private val promise: TaroPromise?,
        private val activityRef: WeakReference<BaseActivity>?, name: String
    ) : CallbackListener {
        /**
         * Cancellation resolves rather than rejects, so script callers see a fulfilled promise
         * carrying "Share Canceled".
         */
        override fun onCancel() {
            promise?.resolve("Share Canceled")
            activityRef?.get()?.onShareCancel()

        }

        /**
         * A non-null result resolves with its toString(), and a null result rejects. The activity
         * is told of completion in both cases.
         */
        override fun onComplete(result: Any?) {
            if (OKLog.D) {
                result.toString()
            }
            if (result != null) {
                promise?.resolve(result.toString())
            } else {
                promise?.reject("Share failed: callback is null.")
            }
            activityRef?.get()?.onShareComplete("")
        }

        /**
         * Rejects with the message prefixed "onError:". A null msg gives "onError:null", because
         * Kotlin string templates print null as "null".
         */
        override fun onError(msg: String?) {
            promise?.reject("onError:$msg")
            activityRef?.get()?.onShareError("")

        }

    }

    /**
     * Overwrites most fields with "" or 0 when their key is absent. The hidePlus, showFriendList,
     * incentive, qrparam, keyparam, shareGiftParam and xhsparam handling instead leaves the
     * current value untouched when input is missing.
     */
    fun setShareInfoByJson(shareInfo: ShareInfo, map: ReadableMap) {
        shareInfo.apply {
            eventFrom = map.optString("from", "")
            titleTimeline = map.optString("timeline_title", "")
            mpId = map.optString("mpId", "")
            // Bridge numbers are read as doubles and truncated, so an mpType of 2.9 becomes 2 and
            // a missing key becomes 0.
            mpType = map.getDouble("mpType", 0.0).toInt()
            mpPath = map.optString("mpPath", "")
            mpIconUrl = map.optString("mpIconUrl", "")
            mpPreTitle = map.optString("mpPreTitle", "")
            mpWithShareTicket = map.optString("mpWithShareTicket", "")
        }

        // Image fields are set only when a "qrparam" map is present; otherwise shareImageInfo
        // keeps its existing value.
        map.getMap("qrparam")?.let { qrparam ->
            val imageShareType = qrparam.run {
                // A qr_type of 0 to 3 wins. Anything else, including the -1 default for a missing
                // key, falls back to imageShareType (default 0). For example, qr_type 5 with
                // imageShareType 4 gives 4, while qr_type 2 gives 2 whatever imageShareType says.
                val qrType = getDouble("qr_type", -1.0).toInt()
                if (qrType == 0 || qrType == 1 || qrType == 2 || qrType == 3) {
                    qrType
                } else {
                    getDouble("imageShareType", 0.0).toInt()
                }
            }
            shareInfo.shareImageInfo = com.weltetia.common.entity.ShareImageInfo(
                qrparam.optString("top_pic", ""),
                qrparam.optString("slogan", ""),
                qrparam.run {
                    // Here a missing qr_type defaults to 0, so only an explicit qr_type of 2
                    // selects mid_pic_x over mid_pic.
                    if (getDouble("qr_type", 0.0).toInt() == 2) {
                        optString("mid_pic_x", "")
                    } else {
                        optString("mid_pic", "")
                    }
                },
                qrparam.optString("qr_title", ""),
                qrparam.optString("qr_content", "")
            )
            shareInfo.shareImageInfo.apply {
                // The trim predicate strips leading and trailing characters at or below the space
                // code point, meaning spaces and control characters, before URL decoding.
                directUrl = ShareUtil.urlDecode(qrparam.optString("qr_direct", "").trim { it <= ' ' })
                shareInfo.shareImageInfo.imageShareType = imageShareType
                shareInfo.shareImageInfo.isDecodeDirectUrl = qrparam.getDouble(
                    "isDecodeDirectUrl", .0
                ).toInt()
                // If the decoded direct URL contains either poster path marker, written with plain
                // slashes or with %2F, directPath reuses that URL. Otherwise directPath comes from
                // qr_direct_path, defaulting to "".
                directPath = if (directUrl.contains("/files/image/sharePosterBase64.png")) {
                    directUrl
                } else if (directUrl.contains("%2Fimage%2FsharePosterBase64.png")) {
                    directUrl
                } else qrparam.optString("qr_direct_path", "")
                productPath = qrparam.optString("mid_pic_path", "")
            }
            shareInfo.shareImageInfo?.apply {
                xImageUrlV2 = qrparam.optString("mid_pic_x2", "")
                xTextJsonString = qrparam.optString("qr_title_x2", "")
            }
        }
        shareInfo.apply {
            panelBanner = map.optString("panelBanner", "")
            // hidePlusTag is called only for the exact string "1"; any other value leaves the
            // current state.
            if ("1" == map.optString("hidePlus", "")) {
                hidePlusTag()
            }
            val showFriendList = map.optString("showFriendList", "")
            // "0" and "1" set the friend channel off or on; any other value, including a missing
            // key, leaves ShareInfo as it was.
            if (TextUtils.equals(showFriendList, "0")) {
                showJDFriendChannel(false)
            } else if (TextUtils.equals(showFriendList, "1")) {
                showJDFriendChannel(true)
            }
            channels = map.optString("channels", "")
            subtitle = map.optString("subtitle", "")
            wxTitle = map.optString("wxTitle", "")
            wxMomentsTitle = map.optString("wxMomentsTitle", "")
            qqTitle = map.optString("qqTitle", "")
            qqzoneTitle = map.optString("qqzoneTitle", "")
            weiboTitle = map.optString("weiboTitle", "")
            jdMeTitle = map.optString("jdMeTitle", "")
            wxContent = map.optString("wxContent", "")
            wxMomentsContent = map.optString("wxMomentsContent", "")
            qqContent = map.optString("qqContent", "")
            qqZoneContent = map.optString("qqZoneContent", "")
            weiboContent = map.optString("weiboContent", "")
            jdMeContent = map.optString("jdMeContent", "")
        }

        val incentiveBizType: String = map.optString("incentiveBizType", "")
        val incentiveBizId: String = map.optString("incentiveBizId", "")
        // Both incentive values must be non-empty. If either is missing, neither field is written,
        // so half a pair never reaches ShareInfo.
        if (!TextUtils.isEmpty(incentiveBizId) && !TextUtils.isEmpty(incentiveBizType)) {
            shareInfo.incentiveBizId = incentiveBizId
            shareInfo.incentiveBizType = incentiveBizType
        }

        shareInfo.action = map.optString("shareActionType", "")
        // keyparam is stored as a JSON string; a present map whose conversion gives null stores
        // "".
        map.getMap("keyparam")?.let {
            shareInfo.keyShareJsonStr = convertJDJSONObject(it)?.toJSONString() ?: ""
        }
        shareInfo.weiXinContentParam = map.optString("weiXinContentParam", "")
        // A missing flag is passed on as "0" rather than "".
        shareInfo.setIsNewWeixinShareUI(map.optString("isNewWeixinShareUI", "0"))
        // Reads the same shareSource key already given to the constructor in
        // parseShareInfoFromMap, with the same "" default, so the value does not change.
        shareInfo.shareSource = map.optString("shareSource", "")

        // A null or empty cmChannel yields null here, not an empty list.
        shareInfo.customChannelList = parseShareChannelInfo(map.getArray("cmChannel"));

        map.getMap("shareGiftParam")?.let {
            // A gift map with zero or one key is ignored, so at least two keys are needed before
            // parseByJson runs. For example, {"giftTitle":"x"} leaves shareGiftParam unset.
            convertJDJSONObject(it)?.takeIf { jsonMap -> jsonMap.size > 1 }?.apply {
                shareInfo.shareGiftParam = parseByJson(this)
            }
        }
        map.getMap("xhsparam")?.let {
            shareInfo.xhsparam = convertJDJSONObject(it)?.toJSONString() ?: ""
        }
        shareInfo.skuBigImg = map.optString("skuBigImg", "")
        shareInfo.jdMeExtends = map.optString("jdMeExtends", "")

        if (OKLog.D) {
            JDJSON.toJSONString(shareInfo)
        }
    }

    /**
     * Member extension, visible only inside this class; returns def whenever getString gives null.
     */
    fun ReadableMap.optString(key: String, def: String): String {
        return this.getString(key) ?: def
    }

    /**
     * Elements that are not maps are skipped, so the list can be shorter than the array or even
     * empty. Only a null or empty array returns null.
     */
    fun parseShareChannelInfo(cmChannel: ReadableArray?): ArrayList<CmChannelInfo>? {
        if (cmChannel != null && cmChannel.size() > 0) {
            val list = ArrayList<CmChannelInfo>()
            val channelArraySize = cmChannel.size()
            for (channelIndex in 0 until channelArraySize) {
                val channelParam = cmChannel.getAny(channelIndex)
                if (channelParam is ReadableMap) {
                    val cmChannelInfo = CmChannelInfo()
                    cmChannelInfo.iconId = channelParam.optString("iconId", "")
                    cmChannelInfo.iconUrl = channelParam.optString("iconUrl", "")
                    cmChannelInfo.iconName = channelParam.optString("iconName", "")
                    cmChannelInfo.jumpUrl = channelParam.optString("jumpUrl", "")
                    cmChannelInfo.source = channelParam.optString("source", "")
                    cmChannelInfo.extend = channelParam.optString("extend", "")
                    list.add(cmChannelInfo)
                }
            }
            return list
        } else {
            return null
        }
    }

    /**
     * Encodes the text into a QR matrix sized by DPIUtil.getWidthByDesignValue720 from the
     * requested width and height, paints it black on white and crops the quiet zone. Any exception
     * leaves the result null.
     */
    fun createQRCode(string: String, width: Int, height: Int): Bitmap? {
        Thread.currentThread().name
        var bitmap: Bitmap? = null
        try {
            val hashtable = Hashtable<EncodeHintType, String>()
            // The character-set hint makes ZXing encode non-ASCII characters in the text as UTF-8
            // bytes.
            hashtable[EncodeHintType.CHARACTER_SET] = "utf-8"
            val matrix = QRCodeWriter().encode(
                string, BarcodeFormat.QR_CODE,
                DPIUtil.getWidthByDesignValue720(JdSdk.getInstance().applicationContext, width),
                DPIUtil.getWidthByDesignValue720(JdSdk.getInstance().applicationContext, height), hashtable
            )
            val matrixWidth = matrix.width
            val matrixHeight = matrix.height
            val pixels = IntArray(matrixWidth * matrixHeight)
            var marginLeft = 0
            var marginTop = 0
            for (i in 0 until matrixHeight) {
                for (j in 0 until matrixWidth) {
                    // BitMatrix get takes (x, y), so j is the column and i the row.
                    if (matrix[j, i]) {
                        // The first black module in row-major order is the top-left corner of the
                        // symbol, and its column and row become the left and top margins. Once
                        // either margin is non-zero the pair is no longer updated.
                        if (marginLeft == 0 && marginTop == 0) {
                            marginLeft = j
                            marginTop = i
                        }
                        setBlack(pixels, i * matrixWidth + j)
                    } else {
                        // White sets every ARGB bit, so unset modules are fully opaque.
                        pixels[i * matrixWidth + j] = Color.WHITE
                    }
                }
            }
            // Each margin is subtracted twice, once for each opposite side. For example, a 220x220
            // matrix whose first black module is at (10,10) crops to 200x200, copying rows and
            // columns 10 through 209.
            val croppedWidth = matrixWidth - (marginLeft * 2)
            val croppedHeight = matrixHeight - (marginTop * 2)
            val croppedPixels = IntArray(croppedWidth * croppedHeight)
            for (i in 0 until croppedHeight) {
                for (j in 0 until croppedWidth) {
                    croppedPixels[i * croppedWidth + j] = pixels[((i + marginTop) * matrixWidth) + j + marginLeft]
                }
            }
            // ARGB_8888 keeps the opaque black and white values exactly. setPixels copies the
            // cropped array row by row with stride croppedWidth.
            bitmap = Bitmap.createBitmap(croppedWidth, croppedHeight, Bitmap.Config.ARGB_8888)
            bitmap?.setPixels(croppedPixels, 0, croppedWidth, 0, 0, croppedWidth, croppedHeight)
            bitmap.toString()
        } catch (e: Exception) {
            if (OKLog.E) {
                e.printStackTrace()
            }
        }
        return bitmap
    }

    /**
     * Writes opaque black for a set module at the given row-major index.
     */
    private fun setBlack(pixels: IntArray, index: Int) {
        pixels[index] = Color.BLACK
    }


    /**
     * Returns "" for an empty url or when createQRCode yields null, and share() treats an empty
     * result as failure.
     */
    fun createQRCodeToBase64(url: String, width: Int, height: Int): String? {
        if (!TextUtils.isEmpty(url)) {
            val bitmap: Bitmap? = createQRCode(url, width, height)
            if (bitmap != null) {
                return ToolUtil.encodeBitmapToBase64(bitmap)
            }
        }
        return ""
    }


}
