/*
 * Gathers main-thread helpers and layer utilities for XView. One main-looper Handler backs every
 * post, delayed post and removal, so a runnable posted through any method here can be cancelled
 * with removeRunnable. The height helpers chain together: calculateXView1Height picks a branch
 * from the raw height and the height rate, and every branch ends up scaled by
 * calculate375_667Ratio. Several URL and parsing helpers turn failures into a default return value
 * instead of throwing. isFastClick owns the only mutable state, the time of the last accepted
 * click.
 */
package com.weltetia.common.XView2.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import com.weltetia.common.jump.JumpUtil
import com.weltetia.common.jump.OpenAppJumpController
import com.weltetia.sdk.utils.DPIUtil
import java.io.Closeable
import java.io.IOException
import java.math.BigInteger
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

/**
 * 工具类
 */

object XViewTools {

    /**
     * Bound to the main looper, so work posted through it runs on the UI thread whichever thread
     * posts it.
     */
    private val sHandler = Handler(Looper.getMainLooper())

    //适屏卡片标准ui尺寸
    const val APP_WIDTH = 375
    const val APP_HEIGHT = 667
    /**
     * Fraction of the app height that calculateXView1ByHeight uses when the given height is
     * unusable.
     */
    const val DEFAULT_RATIO = 0.6f

    //防重复点击时间
    private var isPreClickTime: Long = 0
    //防重复点击
    fun isFastClick(): Boolean {
        // Uses time since boot, so changing the wall clock cannot block or unblock clicks.
        val timeD = SystemClock.elapsedRealtime()
        // Example: calls at 1000 and 1300 ms are 300 ms apart, so the second reports a fast click.
        // A call at 1600 is then measured from 1000, because a rejected click leaves the stored
        // time unchanged, so it is 600 ms apart and passes.
        return if (timeD - isPreClickTime > 500) {
            isPreClickTime = timeD
            false
        } else {
            true
        }
    }

    // 是否是主线程
    fun isMainThread() = Looper.myLooper() == Looper.getMainLooper()

    //post到主线程运行
    fun postOnUiThread(runnable: BaseRunnable) {
        sHandler.post(runnable)
    }

    /**
     * 判断是否需要运行在主线程
     */
    fun runOnUiThread(runnable: BaseRunnable) {
        // On the main thread the runnable runs synchronously, before this returns. From any other
        // thread it is queued and runs later.
        if (isMainThread()) {
            runnable.run()
        } else {
            postOnUiThread(runnable)
        }
    }

    //postDelayed延时运行
    fun postOnUiThread(runnable: BaseRunnable, delayMillis: Long) {
        sHandler.postDelayed(runnable, delayMillis)
    }

    /**
     * Despite the name, this always posts through the queue, even when called on the main thread.
     */
    fun runOnUiThread(runnable: BaseRunnable, delayMillis: Long) {
        postOnUiThread(runnable, delayMillis)
    }

    /**
     * Cancels only pending posts of this exact runnable instance; a run already in progress is not
     * stopped.
     */
    fun removeRunnable(runnable: BaseRunnable) {
        sHandler.removeCallbacks(runnable)
    }

    fun getSHandler():Handler{
        return sHandler
    }

    /**
     * Hashes the UTF-8 bytes of str with MD5, writes each byte as two lowercase hex digits, and
     * keeps only the first six digits.
     */
    fun StringToMD5ToInt(str: String): Int {
        var cacheKey: String
        try {
            val digest = MessageDigest.getInstance("MD5")
            val stringBuilder = StringBuilder()
            for (byteS in digest.digest(str.toByteArray())) {
                val string = (0xff and byteS.toInt()).toString(16)
                if (string.length == 1) stringBuilder.append('0')
                stringBuilder.append(string)
            }
            val substring = stringBuilder.toString().substring(0, 6)
            val bint = BigInteger(substring, 16)
            cacheKey = bint.toString()
        } catch (e: NoSuchAlgorithmException) {
            // -1 lies outside the normal result range, so callers can detect that MD5 was
            // unavailable.
            return -1
        }
        // Six hex digits span 0 to 16777215, so results fall between 900000000 and 916777215, well
        // within Int. For example, the prefix 00000a gives 10 and then 900000010.
        return cacheKey.toInt() + 900000000
    }

    fun checkUrlNoEncode(url: String?): Boolean {
        return try {
            if (TextUtils.isEmpty(url)) {
                false
            } else {
                val parse = Uri.parse(url)
                if (url != null) {
                    (BabelXViewLayerUtil.isHttpOrHttps(parse.scheme))
                        &&
                            (url.lowercase(Locale.getDefault()).startsWith("http://") || url.lowercase(
                                Locale.getDefault()).startsWith("https://"))
                } else {
                    false
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }

    /*
    跳转逻辑，两种方式
    1、非http(s)链接直接启动
    2、http或 https处理，使用JumpUtil跳转
     */
    fun clickJump(context: Context?, jumpUrl: String?) {
        try {
            val uri = jumpUrl?.let { urlString -> Uri.parse(urlString) }
            // http(s) links go to JumpUtil under the "m" destination, with the URL in the Bundle's
            // "url" entry. Anything else is sent as an Intent carrying the parsed Uri.
            if (BabelXViewLayerUtil.isHttpOrHttps(uri?.scheme)) {
                Bundle().also {
                    it.putString("url", jumpUrl)
                }.let {
                    JumpUtil.execJumpByDes("m", context, it)
                }

            } else {
                Intent().also { intent ->
                    intent.data = uri
                    // Limits resolution to activities in the calling app's own package.
                    intent.setPackage(context?.packageName)
                    if (context is Activity) {
                        OpenAppJumpController.dispatchJumpRequest(context, intent)
                    } else {
                        /**
                         * 非Activity的context需要使用 FLAG_ACTIVITY_NEW_TASK 启动界面
                         */
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        // With a null context this is skipped, so the jump silently does nothing.
                        context?.startActivity(intent)
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure, such as no activity matching the Intent, is only logged.
            e.printStackTrace()
        }
    }

    /**
     * Example with DPIUtil reporting 1080 wide by 2340 high, giving a ratio of 375/1080: with
     * height 0, rate "1" gives 812 and "0.5" gives 406. An unparseable rate, or an out-of-range
     * one such as "1.5", falls through to the 60% rule and gives 487.
     */
    fun calculateXView1Height(activity: Activity?, height: Int?, heightRateFromContainer: String?): Int {
        // The height rate is consulted only when no positive height was given; a positive height
        // goes straight to calculateXView1ByHeight.
        return if ((height ?: 0) <= 0 && !TextUtils.isEmpty(heightRateFromContainer)) {
            //1.heightRate==1，适屏卡片按1计算
            //2.否则，适屏卡片使用heightRate按比例计算
            val heightRate = heightRateFromContainer?.toFloatOrNull()
            if (heightRate == 1f) {
                val appHeight = DPIUtil.getAppHeight(activity)
                (appHeight * calculate375_667Ratio(activity)).toInt()
            } else {
                heightRate?.let { rate ->
                    val xView1Height = calculateXView1RatioHeight(activity, rate)
                    if (xView1Height > 0) xView1Height else calculateXView1ByHeight(activity, height)
                } ?: run {
                    calculateXView1ByHeight(activity, height)
                }
            }
        } else {
            calculateXView1ByHeight(activity, height)
        }
    }

    /*
    3.适屏卡片使用heightRate按比例计算，并按375/667换算
     */
    private fun calculateXView1RatioHeight(activity: Activity?, heightRate: Float?): Int {
        try {
            val appHeight = DPIUtil.getAppHeight(activity)
            val appWidth = DPIUtil.getAppWidth(activity)
            // A null rate, or one outside (0, 1], becomes 0. That makes this method return 0, so
            // the caller falls back to calculateXView1ByHeight.
            val heightP = ((heightRate ?: 0f).takeIf { it > 0 && it <= 1 } ?: 0f)
            val targetHeight = appHeight * heightP
            return if (targetHeight <= 0 || appWidth <= 0) {
                0
            } else {
                (targetHeight * calculate375_667Ratio(activity)).toInt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return 0
        }
    }

    /**
     * 4.当前高度<=0或>=appHeight时，适屏卡片按60%计算
     */
    private fun calculateXView1ByHeight(activity: Activity?, height: Int?): Int {
        val appHeight = DPIUtil.getAppHeight(activity)
        val heightRate = calculate375_667Ratio(activity)
        // A height at or above the whole app height is treated like a missing one. height!! cannot
        // fail in the else branch, because a null height makes the first condition true.
        return if ((height ?: 0) <= 0 || (height ?: 0) >= appHeight) {
            (appHeight * DEFAULT_RATIO * heightRate).toInt()
        } else {
            (height!! * heightRate).toInt()
        }
    }

    /**
     * 适配375/667屏尺寸的比例，屏宽>=屏高时按高度计算，否则按宽度计算
     */
    private fun calculate375_667Ratio(activity: Activity?): Float {
        val appHeight = DPIUtil.getAppHeight(activity)
        val appWidth = DPIUtil.getAppWidth(activity)
        // Portrait screens scale by width, and landscape or square ones by height, so the shorter
        // side maps onto the 375x667 design. For example, 1080 wide by 2340 high gives 375/1080,
        // about 0.347.
        return if (appWidth >= appHeight) 667f / appHeight else 375f / appWidth
    }

    fun isToday(time: Date?): Boolean {
        return time != null && isThisTime(time, "yyyy-MM-dd")
    }

    private fun isThisTime(date: Date?, pattern: String?): Boolean {
        // Both dates are formatted in the default locale and time zone, so "today" follows the
        // device settings.
        val sdf = SimpleDateFormat(pattern)
        return sdf.format(date) == sdf.format(Date())
    }

    fun formatXView1Url(url: String?): String? {
        // Null and empty input both return an empty string, not null.
        if (TextUtils.isEmpty(url)) {
            return ""
        }
        return try {
            if (!checkUrlNoEncode(url)) {
                URLDecoder.decode(url, "utf-8")
            } else {
                url
            }
        } catch (e: Throwable) {
            // If decoding fails, for example on a malformed percent escape, the original url is
            // returned unchanged.
            e.printStackTrace()
            url
        }
    }

    fun optJsonString(obj: JSONObject?, key: String): String {
        // Returns an empty string both for a null object and for a missing key.
        return if (obj == null) "" else obj.optString(key, "")
    }

    /**
     * Null, empty and unparseable text all yield 0f, so a caller cannot tell them apart from a
     * real zero.
     */
    fun stringToFloat(str: String?): Float {
        return try {
            if (TextUtils.isEmpty(str)) {
                0f
            } else {
                str?.toFloat() ?: 0f
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            0f
        } catch (e: Throwable) {
            e.printStackTrace()
            0f
        }
    }

    /*
    判断依据是，有效url在JSONObject中
     */
    fun getPopLocalState(obj: JSONObject?): Boolean {
        return if (obj == null) {
            false
        } else {
            // Needs both the "url" key to be present and its value to be non-empty.
            obj.has("url") && !TextUtils.isEmpty(obj.optString("url"))
        }
    }

    fun isListEmpty(list: List<*>?): Boolean {
        return list == null || list.isEmpty()
    }

    fun getUrl(webUrl: String?, matchType: Boolean): String? {
        // With matchType true the URL is returned as is. Otherwise the query, fragment, port and
        // user info are dropped, and only scheme, host and path are rebuilt.
        val url = if (matchType) {
            webUrl
        } else {
            if (TextUtils.isEmpty(webUrl))
                webUrl
            else
                webUrl?.let { Uri.parse(it) }.let {
                    "${it?.scheme}://${it?.host}${it?.path}"
                }
        }

        return url

    }

    fun getMockUrl(webUrl: String?): String? {
        // Applies the same reduction as getUrl with matchType false, but unconditionally.
        return if (TextUtils.isEmpty(webUrl))
            webUrl
        else
            Uri.parse(webUrl).let {
                "${it.scheme}://${it.host}${it.path}"
            }
    }

    /**
     * Only IOException is caught; any other exception from close propagates.
     */
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * 移除指定Url Param，不含该参数时返回原url
     *
     * @param url
     * @param param
     * @return
     */
    fun removeUrlParam(url: String, param: String): String? {
        // If param is absent, the original url is returned untouched, and any exception gives
        // null. Otherwise values are re-added grouped by name, so removing b from a=1&b=2&c=3&a=4
        // gives a=1&a=4&c=3.
        try {
            val src = Uri.parse(url)
            val paramsNames = src.queryParameterNames
            if (paramsNames.contains(param)) {
                val builder = src.buildUpon()
                // Uri.Builder cannot delete a single parameter, so the whole query is cleared and
                // rebuilt without it.
                builder.clearQuery()
                val iterator: Iterator<String> = paramsNames.iterator()
                while (iterator.hasNext()) {
                    val name = iterator.next()
                    if (name != param) {
                        val values = src.getQueryParameters(name).iterator()
                        while (values.hasNext()) {
                            val value = values.next()
                            builder.appendQueryParameter(name, value)
                        }
                    }
                }
                return builder.build().toString()
            }
            return url
        } catch (tr: Throwable) {
            tr.printStackTrace()
        }
        return null
    }

}
