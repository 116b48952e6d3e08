package com.alvenor.urldetection

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * The scene policies of the URL check: each stored policy other than the webview one (named by
 * its scene) holds its own black, white, scheme and referer lists.
 */
class PolicyChooser {
    companion object {
        private var instance: PolicyChooser? = null

        fun getInstance(): PolicyChooser {
            if (instance == null) {
                instance = PolicyChooser()
            }
            return instance!!
        }
    }

    /** The lists of one scene. A stored scene policy is applied (shouldintercept). */
    class Target(
        val blacklistHosts: HashSet<String>,
        val blackUrlList: HashSet<String>,
        val whitelistHosts: HashSet<String>,
        val white_Pattern: HashSet<String>,
        val suffix_hosts_list: HashSet<String>,
        val scheme_black: HashSet<String>,
        val referdata: JSONObject,
        val shouldintercept: Boolean
    )

    private var context: Context? = null
    private var otherPolicy: Set<String> = HashSet()
    private val targets = ConcurrentHashMap<String, Target>()

    fun setContext(context: Context) {
        this.context = context.applicationContext ?: context
    }

    /**
     * Reads the names of the stored scene policies.
     */
    fun init() {
        try {
            val preferences = context?.getSharedPreferences("safeWebViewUrlList", Context.MODE_PRIVATE) ?: return
            otherPolicy = HashSet(preferences.getStringSet("OtherPolicy", null) ?: emptySet())
        } catch (_: Throwable) {
        }
    }

    fun setOtherPolicy(names: Set<String>) {
        otherPolicy = HashSet(names)
    }

    /**
     * Reads the stored policy of each named scene; scenes without a readable policy have none.
     */
    fun initOtherPolicy() {
        val preferences = try {
            context?.getSharedPreferences("safeWebViewUrlList", Context.MODE_PRIVATE)
        } catch (_: Throwable) {
            null
        } ?: return
        val loaded = HashMap<String, Target>()
        for (name in otherPolicy) {
            try {
                val json = JSONObject(preferences.getString(name, null) ?: continue)
                loaded[name] = Target(
                    toSet(json.getJSONArray("blacklist_hosts")),
                    toSet(json.getJSONArray("blacklist_urls")),
                    toSet(json.getJSONArray("whitelist_hosts")),
                    toSet(json.getJSONArray("white_pattern")),
                    toSet(json.getJSONArray("whitelist_suffix_hosts")),
                    toSet(json.getJSONArray("blacklist_scheme")),
                    json.getJSONObject("referer_data"),
                    true
                )
            } catch (_: Throwable) {
            }
        }
        targets.clear()
        targets.putAll(loaded)
    }

    fun getTarget(scene: String): Target? = targets[scene]

    private fun toSet(array: JSONArray): HashSet<String> {
        val set = HashSet<String>()
        for (i in 0 until array.length()) {
            set.add(array.getString(i))
        }
        return set
    }
}
