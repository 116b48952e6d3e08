/*
 * Builds a signed client.action request from a function id and a JSON body, sends it on the shared
 * executor, and passes the response to the callback. getBaseUri fills the query with app id,
 * function id, scval, body, timestamp and client. request then sorts the parameter names and joins
 * their non-empty values with "&". It signs that string with HMAC-SHA256, using a key made from
 * two constant parts, and appends the result as sign. Errors go to the callback and are reported
 * as config failures.
 */
package com.jd.libs.xwin.dong.http

import android.net.Uri
import android.text.TextUtils
import app.aura.QPngImageUtil
import app.util3.ErrorReporter
import com.jd.libs.xwin.dong.DongManager
import com.jd.libs.xwin.dong.bridge.DongReportAdapter
import com.jd.libs.xwin.http.HttpRequest
import network.RequestExecutors
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.LinkedHashSet
import java.util.TreeSet
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

object ColorHttpManager{
    private const val TAG = "Core-Dong"

    /**
     * Can be replaced before the first request. Otherwise request installs ColorHttpRequestEngine
     * on first use.
     */
    var colorHttpRequester : ColorRequestEngine? = null

    fun request(function: String, method: String?, body: JSONObject?, callback: ColorRequestEngine.Callback<String>?) {
        if(colorHttpRequester == null){
            colorHttpRequester = ColorHttpRequestEngine()
        }
        colorHttpRequester!!.request(function, method, body, callback)
    }

    class ColorHttpRequestEngine : ColorRequestEngine{
        private val secretKeyPart = "<SIGN_KEY_SUFFIX>"
        private val betaHost = "beta-api.mall.example"
        private val releaseHost = "api.mall.example"

        override fun request(functionId: String, method: String?, bodyParam: JSONObject?, callback: ColorRequestEngine.Callback<String>?) {
            // A null bodyParam becomes the text "null", which is sent and signed as the body
            // value.
            var url = getBaseUri(functionId, bodyParam.toString()).toString()
            // The HMAC key is a fixed prefix followed by secretKeyPart.
            val secretKey = String.format("<SIGN_KEY_PREFIX>%s", secretKeyPart)

            if (!TextUtils.isEmpty(url)) {
                val uri = Uri.parse(url)
                if (uri != null) {
                    val queryParameterNames = uri.queryParameterNames
                    // The LinkedHashSet removes duplicate names. Its order does not matter because
                    // the names are sorted again below.
                    val paramsTemp: Collection<String> = LinkedHashSet()
                    (paramsTemp as MutableCollection<String>).addAll(queryParameterNames)

                    // 处理body参数：查询参数中没有body时补入
                    val postContent = null
                    if (!TextUtils.isEmpty(postContent)
                            && !queryParameterNames.contains("body")) {
                        paramsTemp.add("body")
                    }
                    if (paramsTemp.size > 0) {
                        // Natural string order fixes the signing order. With the names getBaseUri
                        // sets, that order is appid, body, client, functionId, scval, t.
                        val params = TreeSet<String>()
                        for (p in paramsTemp) {
                            params.add(p)
                        }
                        val v = StringBuffer()
                        for (key in params) {
                            // getQueryParameter returns the decoded value, so the signature covers
                            // the decoded text while url keeps the encoded form.
                            var value = uri.getQueryParameter(key)

                            // 如果该body字段为空，取postContent
                            if (TextUtils.equals(key, "body")
                                    && TextUtils.isEmpty(value)
                                    && !TextUtils.isEmpty(postContent)) {
                                value = postContent
                            }
                            // Empty values are skipped, so an empty scval adds no extra "&" to the
                            // signed string.
                            if (!TextUtils.isEmpty(value)) {
                                v.append(value).append("&")
                            }
                        }

                        // 传递的字符串如果"&"结尾的话，需要去掉
                        var srcData: String? = v.toString()
                        // Only the single trailing separator is removed, for example "a&b&"
                        // becomes "a&b".
                        if (srcData!!.endsWith("&")) {
                            if (srcData.length > 1) {
                                srcData = srcData.substring(0, srcData.length - 1)
                            }
                        }
                        var result: ByteArray? = null
                        if (srcData != null) result = srcData.toByteArray()
                        var retMd5Digest: String? = null
                        val sign_: ByteArray
                        val signKey = secretKey.toByteArray()
                        var mac: Mac? = null
                        try {
                            mac = Mac.getInstance("HmacSHA256")
                            val secretKey = SecretKeySpec(signKey, "HmacSHA256")
                            mac.init(secretKey)
                            // The raw MAC bytes are turned into text by QPngImageUtil.bytesToHex.
                            sign_ = mac.doFinal(result)
                            retMd5Digest = QPngImageUtil.bytesToHex(sign_)
                        } catch (e: NoSuchAlgorithmException) {
                            e.printStackTrace()
                        } catch (e: InvalidKeyException) {
                            e.printStackTrace()
                        }
                        // url already has a query string, so the signature is added with "&". If
                        // either exception was caught, the digest stays null and the text appended
                        // is "sign=null".
                        url += "&sign=$retMd5Digest"
                    }
                }
            }

            val request = HttpRequest(url)
            // Only the exact, case-sensitive "POST" maps to 258. Anything else, including null or
            // "post", maps to 257.
            val requestMethod = if ("POST" == method) 258 else 257
            request.setMethod(requestMethod)
            request.setAllowRedirect(true)
            request.listener = object : HttpRequest.RequestListener {
                override fun onStart() {

                }

                override fun onRedirect(httpCode: Int, header: Map<String, List<String>>, url: String) {
                }

                // The callback is notified first, then the error is reported using
                // DongManager.application. Exceptions from the report are swallowed.
                override fun onError(httpCode: Int, header: Map<String, List<String>>, msg: String) {
                    if (callback != null) {
                        callback.onFail(httpCode, "httpCode=$httpCode, msg=$msg")
                    }
                    try {
                        val cmName = url
                        DongReportAdapter.reportError(
                            DongManager.application,
                            ErrorReporter.getExData(
                                "ERR_CORE_CONFIG_FAIL",
                                cmName, header.toString(),
                                "httpCode = $httpCode, msg = $msg", "default", ""
                            )
                        )
                    } catch (e: java.lang.Exception) {
                    }
                }

                // The raw response string is passed to the callback unparsed.
                override fun onSusses(httpCode: Int, header: Map<String, List<String>>, result: String) {
                    if (callback != null) {
                        callback.onSuccess(result)
                    }
                }

            }

            RequestExecutors.executor.submit(request)
        }

        /**
         * Debug builds use http and betaHost, other builds use https and releaseHost. t is the
         * current time in milliseconds, so the URL and its signature differ on each call.
         */
        private fun getBaseUri(functionId: String, body: String): Uri {
            val builder = Uri.Builder()
            val dbinfo = DongManager
            val uriBuilder = builder
                .scheme(if (dbinfo.runtimeEnv.isDebug()) "http" else "https")
                .authority(if (dbinfo.runtimeEnv.isDebug()) betaHost else releaseHost)
                .appendPath("client.action")
                .appendQueryParameter("appid", "<APP_ID>")
                .appendQueryParameter("functionId", functionId)
                .appendQueryParameter("scval", dbinfo.runtimeEnv.appKey())
                .appendQueryParameter("body", body)
                .appendQueryParameter("t", System.currentTimeMillis().toString())
                .appendQueryParameter("client", "android");

            return uriBuilder.build()
        }
    }
}
