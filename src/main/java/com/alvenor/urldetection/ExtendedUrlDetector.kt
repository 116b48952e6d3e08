package com.alvenor.urldetection

import android.content.Context
import org.json.JSONObject

/**
 * The list check of a URL that has a scheme and a host. Returns -3 for the app's own schemes, -1
 * for plain http while it is not allowed, 2 for a black-listed scheme, 1 for a black-listed host
 * or URL and 0 otherwise (white-listed or unknown). Blocked URLs are always reported, others by
 * sample.
 */
class ExtendedUrlDetector(private val context: Context) {

    fun UrlDetection(url: String, ext: JSONObject, refer_url: String): Int {
        val uploadManager = UploadManager.getInstance(context)
        val schemeResult = SchemeAndRefererDetector.getInstance().detectScheme(url, ext, refer_url)
        when (schemeResult) {
            -3 -> return -3
            -1 -> {
                uploadManager.upload(url, "-1", refer_url, true)
                return -1
            }
            1 -> {
                uploadManager.upload(url, "2", refer_url, true)
                return 2
            }
        }
        if (BlackListChecker.getInstance().isBlack(url)) {
            uploadManager.upload(url, "1", refer_url, true)
            return 1
        }
        val risk = if (WhiteListChecker.getInstance().isWhite(url)) "0" else "3"
        uploadManager.upload(url, risk, refer_url, false)
        return 0
    }
}
