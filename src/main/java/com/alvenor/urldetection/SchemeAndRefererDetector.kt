/*
 * Decides how a URL's scheme is treated, using a fixed exempt list, a hashed scheme blacklist and
 * hashed per-scheme referer rules. update_scheme and update_refer load lists from the
 * safeWebViewUrlList shared preferences into staging fields. The checks read separate detect
 * fields, which change only when setCommon or setOtherPolicy is called, so a load must be followed
 * by one of them. Schemes are lowercased and compared as MD5 hex digests, so stored entries must
 * be hashes in that form.
 */
package com.alvenor.urldetection

import android.content.Context
import android.net.Uri
import org.json.JSONObject
import java.security.MessageDigest

open class SchemeAndRefererDetector :
    UrlDetection {
    // 单例模式
    companion object {
        private var instance: SchemeAndRefererDetector? = null
        /**
         * Global switch read by detectScheme: when false, a plain http scheme returns -1.
         */
        var allowHttpUrl: Boolean = true

        fun getInstance(): SchemeAndRefererDetector {
            if (instance == null) {
                instance = SchemeAndRefererDetector()
            }
            return instance!!
        }
    }
    /**
     * Staging copy filled from preferences; it takes effect only after setCommon.
     */
    private  var  scheme_black  = HashSet<String>()
    private  var  referdata = JSONObject()

    /**
     * Read by SafeWebViewDetector to block hostless URLs whose scheme is in this list.
     */
    var needHostList: Array<String> = arrayOf("http", "https")

    override fun detect(url: String, ext: JSONObject): Int {
        return -1
    }

    /**
     * Compared as plain text before any hashing; a match short-circuits both checks.
     */
    private val jdList: Array<String> =
        arrayOf("openapp.jdmobile", "openjd", "jdpay", "jdpayopen", "jdanalytics")

    private  var  detectScheme_black = HashSet<String>()
    private  var  detectReferdata = JSONObject()

    /**
     * Lowercase hex, two characters per byte, so every result is 32 characters long.
     */
    private fun md5Hash(input: String): String {
        val md5 = MessageDigest.getInstance("MD5")
        val digest = md5.digest(input.toByteArray())
        return digest.joinToString("") { "%02x".format(it) }
    }

    /**
     * Order matters. jdList gives -3, http gives 0 or -1 by allowHttpUrl, https gives 0, a
     * matching referer rule gives -2, and a blacklisted hash gives 1. Everything else also gives
     * -2, so a referer match overrides the blacklist.
     */
    fun detectScheme(url: String, ext: JSONObject, refer_url: String): Int {
        val subString = Uri.parse(url).scheme.toString().lowercase()

        if (jdList.contains(subString)) {
            return -3
        }
        if (subString == "http") {
            return if (allowHttpUrl) {
                0
            } else {
                -1
            }
        }

        if (subString == "https") {
            return 0
        }

        if (protocol_refer(refer_url, subString)) {
            return -2
        }

        if (detectScheme_black.contains(md5Hash(subString))) {
            // 黑名单协议
            return 1
        }
        return -2
    }

    /**
     * Same order as detectScheme without the http and https checks, but jdList schemes return 0
     * here instead of -3.
     */
    fun protocolCheck_needHost(url: String, refer_url: String): Int {
        val subString = Uri.parse(url).scheme.toString().lowercase()
        if (jdList.contains(subString)) {
            return 0;
        }

        if (protocol_refer(refer_url, subString)) {
            return -2
        }

        if (detectScheme_black.contains(md5Hash(subString))) {
            // 黑名单协议
            return 1
        }
        return -2
    }

    /**
     * detectReferdata maps the MD5 of a scheme to an array of substrings, and the referer matches
     * when it contains any of them. Only the key equal to the hash is examined, and an empty map
     * never matches.
     */
    fun protocol_refer(refer_url: String, scheme: String): Boolean {
        if (detectReferdata.length() == 0) {
            return false
        }
        val keysString = detectReferdata.keys()
        while (keysString.hasNext()) {
            val key = keysString.next() as String
            // 使用MD5编码来比较两个字符串
            if (key != md5Hash(scheme)) {
                continue;
            }
            val referString = detectReferdata.getJSONArray(key)
            for (i in 0 until referString.length()) {
                val keyRefer: String = referString.getString(i)
                if (refer_url.contains(keyRefer)) {
                    return true
                }
            }
            return false
        }
        return false
    }

    /**
     * Replaces the object, so a detectReferdata assigned by setCommon keeps the old rules until
     * setCommon runs again.
     */
    fun refer_clear() {
        this.referdata = JSONObject()
    }

    fun scheme_clear() {
        this.scheme_black = HashSet()
    }

    /**
     * Assigns references, not copies. Later addAll or clear by update_scheme is seen at once,
     * while scheme_clear, refer_clear and update_refer swap in new objects and need another
     * setCommon.
     */
    fun setCommon() {
        this.detectScheme_black = scheme_black
        this.detectReferdata = referdata
    }

    /**
     * Uses the caller's set and JSON object directly, so later changes by the caller affect
     * detection.
     */
    fun setOtherPolicy(OtherScheme_black: HashSet<String>, OtherReferdata: JSONObject) {
        this.detectScheme_black = OtherScheme_black
        this.detectReferdata = OtherReferdata
    }

    /**
     * Returns true only when a stored string exists and parses; unparseable JSON throws before
     * assignment, so it returns false and keeps the current rules.
     */
    fun update_refer(context: Context): Boolean {
        try {
            val sharedPreferences =
                context.getSharedPreferences("safeWebViewUrlList", Context.MODE_PRIVATE)
            val referdata = sharedPreferences.getString("referer_data", null)
            if (referdata != null) {
                this.referdata = JSONObject(referdata)
                this.referdata.toString()
                return true
            }
          return false
        } catch (_: Throwable) {
            return false
        }
    }

    fun update_scheme(context: Context): Boolean {
        try {
            val sharedPreferences =
                context.getSharedPreferences("safeWebViewUrlList", Context.MODE_PRIVATE)
            // Stored entries are merged into the existing set, and an empty stored set clears it.
            // A missing key leaves the set unchanged and still returns true.
            val protocol = sharedPreferences.getStringSet("blacklist_scheme", null )
            if (protocol != null) {
              if (protocol.isNotEmpty()) {
                  this.scheme_black.addAll(protocol)
                  this.scheme_black.toList().toString()
              }  else {
                  this.scheme_black.clear()
              }
            }
            return  true
        } catch (_: Throwable) {
            return  false
        }
    }
}
