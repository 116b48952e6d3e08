package com.alvenor.urldetection

import org.json.JSONObject

/**
 * A check of a url the web view is about to open; the result code is the detector's own.
 */
interface UrlDetection {
    fun detect(url: String, ext: JSONObject): Int
}
