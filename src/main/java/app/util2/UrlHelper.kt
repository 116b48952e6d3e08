/*
 * Offers two helpers: one collapses the leading slashes after a URL's scheme using Android's Uri
 * parser, and one copies a JSONArray into a String array.
 */
package app.util2

import android.net.Uri
import org.json.JSONArray
import org.json.JSONException

/**
 * UrlHelper
 * Url辅助类
 */
class UrlHelper {
    /**
     * 去掉 scheme 之后多余的前导斜杠，结果为 scheme://剩余部分
     */
    fun modifyUrl(url: String): String {
        val uri = Uri.parse(url)
        // A URL without a scheme is returned unchanged.
        val scheme = uri.scheme ?: return url
        val schemeSpecificPart = uri.encodedSchemeSpecificPart
        val fragment = uri.encodedFragment?.let { "#$it" } ?: ""

        return scheme + "://" + schemeSpecificPart.trimStart('/') + fragment
    }

    @Throws(JSONException::class)
    fun parseStringArray(jsonArray: JSONArray): Array<String?> {
        val stringArray = arrayOfNulls<String>(jsonArray.length())
        for (i in stringArray.indices) {
            stringArray[i] = ""
        }

        for (i in stringArray.indices) {
            // A JSONException from getString propagates to the caller, as the Throws annotation
            // declares.
            stringArray[i] = jsonArray.getString(i)
        }

        return stringArray
    }
}
