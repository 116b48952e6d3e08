/*
 * Checks a JSON policy document and stores it in the SharedPreferences file "safeWebViewUrlList".
 * storeData requires a top-level "alvenor-webview" object, whose seven fields storeDataDatil saves
 * as separate entries. Each other top-level object is saved by storeOtherPolicy as one JSON string
 * under its own key, and the other key names go under "OtherPolicy" and to PolicyChooser. Host,
 * URL, scheme and referer-key values are stored as MD5 hex digests, while white_pattern and
 * whitelist_suffix_hosts stay as plain text. sharedPreferences is lateinit and is assigned by the
 * public methods before the private helpers write through it.
 */
package com.alvenor.urldetection

import android.content.Context
import android.content.SharedPreferences
import prefs.PrefsWriter
import java.security.MessageDigest
import org.json.JSONArray
import org.json.JSONObject

class UrlPolicyStore {
    /**
     * Calling saveString or saveStringArray before a public method has assigned this throws.
     */
    private lateinit var sharedPreferences: SharedPreferences

    private fun saveString(key: String, value: String) {
        PrefsWriter.putString(sharedPreferences, key, value)
    }

    private fun Array2JsonArray(stringArray: Array<String>): JSONArray {
        return JSONArray().apply { for (item in stringArray) put(item) }
    }

    /**
     * Each byte is masked to 0..255 and printed as two lowercase hex digits, so the digest is
     * always 32 characters; for example byte -1 becomes 0xFF, written "ff".
     */
    private fun md5Hash(input: String): String {
        val digest = MessageDigest.getInstance("MD5")
        val hashBytes = digest.digest(input.toByteArray(Charsets.UTF_8))
        return hashBytes.joinToString("") { "%02x".format(it.toInt() and 0xFF) }
    }
    /**
     * Returns the entries unchanged, unlike parseStringArray, which replaces each entry with its
     * digest.
     */
    private fun parsePatternStringArray(jsonArray: JSONArray): Array<String> {
        return Array(jsonArray.length()) { jsonArray.getString(it) }
    }
    private fun parseStringArray(jsonArray: JSONArray): Array<String> {
        return Array(jsonArray.length()) { md5Hash(jsonArray.getString(it)) }
    }

    /**
     * Keys are replaced by their digests and the array values are copied as strings, so
     * {"a.com":["x"]} becomes {md5("a.com"):["x"]}; any non-array value throws and yields an empty
     * object, which loses every entry.
     */
    private fun refer_Array(refererData: JSONObject): JSONObject {
        return try {
            val referObj = JSONObject()
            val keys = refererData.keys()
            while (keys.hasNext()) {
                val oldKey = keys.next()
                val oldValue = refererData.getJSONArray(oldKey)
                val newValue = JSONArray().apply {
                    for (i in 0 until oldValue.length()) {
                        put(oldValue.getString(i))
                    }
                }
                referObj.put(md5Hash(oldKey), newValue)
            }
            referObj
        } catch (_: Throwable) {
            JSONObject()
        }
    }

    /**
     * Converting to a set drops order and duplicates, so ["a","a","b"] is stored as two entries.
     */
    private fun saveStringArray(key: String, stringArray: Array<String>) {
        sharedPreferences.edit().putStringSet(key, stringArray.toSet()).apply()
    }

    /**
     * Removes every key in the file, "OtherPolicy" included; failures are ignored.
     */
    fun clearData(context: Context) {
        try {
            // 获取 SharedPreferences 实例
            sharedPreferences = context.getSharedPreferences("safeWebViewUrlList", Context.MODE_PRIVATE)
            // 清除所有数据
            val editor = sharedPreferences.edit()
            editor.clear().apply()
        } catch (_: Throwable) {

        }
    }

    /**
     * Returns false on unparsable JSON, on a missing or non-object "alvenor-webview", or on an
     * incomplete main policy; other policies that are skipped do not change the result.
     */
    fun storeData(context: Context,jsonString: String): Boolean {
        return try {
            // 策略校验
            val keyset = HashSet<String>()
            val jsonObject = JSONObject(jsonString)
            for (iter in jsonObject.keys()){
                keyset.add(iter)
            }
            if (!keyset.contains("alvenor-webview")){
                return false // 返回失败
            }

            val webViewPolicy = jsonObject.optJSONObject("alvenor-webview")
            if (webViewPolicy == null) return false

            if (!storeDataDatil(context,webViewPolicy)){
                return false
            }

            // Holds every top-level key except the main one, including keys whose value is not an
            // object and so never reaches storeOtherPolicy.
            val others = HashSet<String>()
            for (iter in keyset){
                if (iter != "alvenor-webview"){
                    others.add(iter)
                }
            }

            for (iter in others){
                val policyContent = jsonObject.optJSONObject(iter)
                if (policyContent != null){
                    storeOtherPolicy(context,iter,policyContent)
                }
            }

            sharedPreferences = context.getSharedPreferences("safeWebViewUrlList", Context.MODE_PRIVATE)
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            sharedPreferences.edit().putStringSet("OtherPolicy",others).apply()
            // 更新
            PolicyChooser.getInstance().setOtherPolicy(others)
            return true
        } catch (e: Throwable) {
            e.message
            return false
        }
    }

    /**
     * All seven fields are read and converted before the first save, so a missing field returns
     * false before anything is written.
     */
    fun storeDataDatil(context: Context,policyData: JSONObject):Boolean {
        try {
            sharedPreferences = context.getSharedPreferences("safeWebViewUrlList", Context.MODE_PRIVATE)

            val blacklistHostsArray = policyData.optJSONArray("blacklist_hosts") ?: return false
            val blacklistHosts = parseStringArray(blacklistHostsArray)

            val whitelistHostsArray = policyData.optJSONArray("whitelist_hosts") ?: return false
            val whitelistHosts = parseStringArray(whitelistHostsArray)

            val blacklistUrlsArray = policyData.optJSONArray("blacklist_urls") ?: return false
            val blacklistUrls = parseStringArray(blacklistUrlsArray)

            val blacklistSchemeArray = policyData.optJSONArray("blacklist_scheme") ?: return false
            val blacklistScheme = parseStringArray(blacklistSchemeArray)

            val refererData = policyData.optJSONObject("referer_data") ?: return false
            val refererObj = refer_Array(refererData) // 保存最终的key-value

            val whitePatternArray = policyData.optJSONArray("white_pattern") ?: return false
            val whitePattern = parsePatternStringArray(whitePatternArray)


            val whiteSuffixHosts = policyData.optJSONArray("whitelist_suffix_hosts") ?: return false
            val whiteSuffixHostss = parsePatternStringArray(whiteSuffixHosts)

            saveStringArray("blacklist_hosts", blacklistHosts)
            saveStringArray("whitelist_hosts", whitelistHosts)
            saveStringArray("blacklist_urls", blacklistUrls)
            saveStringArray("blacklist_scheme", blacklistScheme)
            // The referer map is one JSON object, so it is stored as a string rather than as a
            // string set.
            saveString("referer_data", refererObj.toString()) //普通字符串
            saveStringArray("white_pattern", whitePattern)
            saveStringArray("whitelist_suffix_hosts", whiteSuffixHostss)

        } catch (e: Throwable) {
            e.message
            return false
        }
        return true
    }
    /**
     * Any missing field returns without writing. Otherwise the seven converted fields are stored
     * as one JSON string under key, in the same hashed or plain form as the main policy.
     */
    fun storeOtherPolicy(context: Context, key: String, OtherPolicyData: JSONObject) {
        try {
            val blacklistHostsArray = OtherPolicyData.optJSONArray("blacklist_hosts") ?: return
            val blacklistHosts = parseStringArray(blacklistHostsArray)

            val whitelistHostsArray = OtherPolicyData.optJSONArray("whitelist_hosts") ?: return
            val whitelistHosts = parseStringArray(whitelistHostsArray)

            val blacklistUrlsArray = OtherPolicyData.optJSONArray("blacklist_urls") ?: return
            val blacklistUrls = parseStringArray(blacklistUrlsArray)

            val blacklistSchemeArray = OtherPolicyData.optJSONArray("blacklist_scheme") ?: return
            val blacklistScheme = parseStringArray(blacklistSchemeArray)

            val refererData = OtherPolicyData.optJSONObject("referer_data") ?: return
            val refererObj = refer_Array(refererData)

            val whitePatternArray = OtherPolicyData.optJSONArray("white_pattern") ?: return
            val whitePattern = parsePatternStringArray(whitePatternArray)


            val whiteSuffixHosts = OtherPolicyData.optJSONArray("whitelist_suffix_hosts") ?: return
            val whiteSuffixHostss = parsePatternStringArray(whiteSuffixHosts)

            // 构建 JSONObject 进行存储
            val policyObj = JSONObject()
            policyObj.put("blacklist_hosts", Array2JsonArray(blacklistHosts))
            policyObj.put("whitelist_hosts", Array2JsonArray(whitelistHosts))
            policyObj.put("blacklist_urls", Array2JsonArray(blacklistUrls))
            policyObj.put("blacklist_scheme", Array2JsonArray(blacklistScheme))
            policyObj.put("referer_data", refererObj)
            policyObj.put("white_pattern", Array2JsonArray(whitePattern))
            policyObj.put("whitelist_suffix_hosts", Array2JsonArray(whiteSuffixHostss))

            sharedPreferences = context.getSharedPreferences("safeWebViewUrlList", Context.MODE_PRIVATE)
            sharedPreferences.edit().putString(key, policyObj.toString()).apply()
        } catch (e: Throwable) {
            e.message
        }
    }
}
