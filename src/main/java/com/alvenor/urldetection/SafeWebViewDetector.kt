/*
 * Classifies a URL before it is loaded, returns a code, and reports the outcome through
 * UploadManager. SafeWebViewDetection checks the raw URL's syntax with checkUrl. When the scheme
 * or host is missing, it tries a repaired form from UrlHelper. Well-formed URLs go to
 * ExtendedUrlDetector, and hostless URLs that have a scheme are judged by
 * SchemeAndRefererDetector. initialize must run before getInstance. The referer-reporting flag and
 * the scene string live in the companion object, so every instance shares them.
 */
package com.alvenor.urldetection

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.webkit.WebSettings
import android.webkit.WebView
import app.util2.UrlHelper
import org.json.JSONObject

/**
 * Holds the Context that SafeWebViewDetection passes to UploadManager and ExtendedUrlDetector and
 * that isNetworkAvailable uses for connectivity queries.
 */
class SafeWebViewDetector(context: Context) :
    UrlDetection {

    override fun detect(url: String, ext: JSONObject): Int {
        throw NotImplementedError("An operation is not implemented: Not yet implemented")
    }

    private val context: Context

    companion object {
        private var instance: SafeWebViewDetector? = null

        /**
         * Shared by all instances; uploadReferOpen reads it to decide whether an allowed hostless
         * URL is still reported.
         */
        private var referOpen: Boolean = false
        fun getInstance(): SafeWebViewDetector {
            if (instance == null) {
                // getInstance never creates the instance, so any call before initialize throws
                // here.
                throw IllegalStateException("SDK has not been initialized. Call initialize() first.")
            }
            return instance!!
        }

        fun initialize(context: Context) {
            // Each call replaces the previous instance, so the Context from the most recent call
            // wins.
            instance = SafeWebViewDetector(context)
        }

        private var scene_string = "common"
    }

    init {
        this.context = context
    }

    fun getReferOpen(): Boolean {
        return referOpen
    }

    fun setReferOpen(allow: Boolean) {
        referOpen = allow
    }

    fun getSence(): String {
        return scene_string
    }

    fun setSence(setSenceString: String) {
        scene_string = setSenceString
    }

    /**
     * Codes returned directly here are -1 to block (parse failure, a needHostList scheme without
     * host, or a URL still lacking scheme and host after repair), 0 to allow, and 2 for a
     * blacklisted scheme; every other result comes from ExtendedUrlDetector.
     */
    fun SafeWebViewDetection(url: String, ext: JSONObject, refer_url: String): Int {
        val urlHelper = UrlHelper()
        val uploadManager = UploadManager.getInstance(context)
        val encodedUrl = replaceEncode(url)
        // 格式检查使用原始链接
        val checkUrl = checkUrl(url)
        if (checkUrl == -2) {
            val result_type = "-2"
            uploadManager.upload(url, result_type, refer_url, true)
            return -1
        }

        // Example: "mailto:x@y" parses with a scheme but no host, so checkUrl gives -1 and the
        // repaired form is tried before deciding.
        if (checkUrl == -1) {
            val modifiedUrl = urlHelper.modifyUrl(encodedUrl)
            val checkResult = checkUrl(modifiedUrl)
            if (checkResult == -1) {
                // 协议格式错误 ,
                if (Uri.parse(modifiedUrl).host == null && Uri.parse(url).scheme != null) {
                    val needHostList = SchemeAndRefererDetector.getInstance().needHostList

                    // The match against needHostList is exact and case-sensitive.
                    if (needHostList.contains(Uri.parse(url).scheme)) {
                        // http 连接缺乏host 直接阻止
                        uploadManager.upload(url, "-1", refer_url, true)
                        return -1
                    }

                    val checkAndRefererDetector = SchemeAndRefererDetector.getInstance()
                    // http 缺失host
                    val scheme_host_result = checkAndRefererDetector.protocolCheck_needHost(
                        Uri.parse(url).scheme.toString(),
                        refer_url
                    )
                    // -2 means either a referer rule matched or the scheme is neither exempt nor
                    // blacklisted. The URL is allowed, but it is reported only when referer
                    // reporting is on and a referer is present, with the last upload argument
                    // false instead of true.
                    if (scheme_host_result == -2) {
                        if (uploadReferOpen(refer_url)) {
                            // 这是安全连接
                            uploadManager.upload(url, "0", refer_url, false)
                        }
                        // 空连接无host, 放行
                        return 0
                    }
                    // 0 comes from jdList schemes; any other value, such as 1 for a blacklisted
                    // scheme hash, yields 2.
                    if (scheme_host_result == 0) {
                        uploadManager.upload(url, "0", refer_url, true)
                        return 0
                    } else {
                        uploadManager.upload(url, "2", refer_url, true)
                        return 2
                    }
                } else {
                    val result_type: String = "-2"
                    uploadManager.upload(url, result_type, refer_url, true)
                    return -1
                }
            } else {
                // Reached when the repaired URL has both scheme and host, and also when re-parsing
                // it threw and returned -2.
                return ExtendedUrlDetector(context).UrlDetection(
                    modifiedUrl,
                    ext,
                    refer_url
                )

            }
        } else {
            return ExtendedUrlDetector(context).UrlDetection(
                encodedUrl,
                ext,
                refer_url
            )
        }
    }

    fun checkUrl(url: String): Int {
        try {
            val uri: Uri = Uri.parse(url)
            val scheme: String? = uri.scheme
            val host: String? = uri.host
            if ((scheme != null && host != null)) {
                return 0;
            }
            return -1
        } catch (_: Throwable) {
            return -2;
        }

    }

    fun setAllowFileAccess(view: WebView, allow: Boolean) {
        val settings: WebSettings = view.settings
        settings.setAllowFileAccess(allow)
    }

    /**
     * Counts a network as available when the active network reports a Wi-Fi, cellular, Ethernet or
     * Bluetooth transport; it does not check whether that network reaches the internet. Any
     * exception ends in false.
     */
    fun isNetworkAvailable(): Boolean {
        try {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val network = connectivityManager.activeNetwork ?: return false
                val actNw =
                    connectivityManager.getNetworkCapabilities(network) ?: return false
                return when {
                    actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                    actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                    actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                    actNw.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> true
                    else -> false
                }
            } else {
                // Before API 23 the deprecated NetworkInfo connected state is used instead of
                // transports.
                @Suppress("DEPRECATION") val networkInfo =
                    connectivityManager.activeNetworkInfo ?: return false
                @Suppress("DEPRECATION")
                return networkInfo.isConnected
            }

        } catch (th: Throwable) {
            th.message
        }
        return false;
    }

    /**
     * Line breaks become a percent-encoded backslash followed by n or r, e.g. "a\nb" becomes
     * "a%5Cnb", so the URL passed on carries no raw CR or LF characters.
     */
    fun replaceEncode(url: String): String {
        return url.replace("\n", "%5Cn").replace(
            "\r",
            "%5Cr"
        )
    }

    /**
     * True only when referer reporting is enabled and refer_url is non-empty.
     */
    fun uploadReferOpen(refer_url: String): Boolean {
        if (referOpen) {
            if (refer_url.isNotEmpty() && refer_url.length > 0) {
                return true
            }
            return false
        }
        return false
    }
}
