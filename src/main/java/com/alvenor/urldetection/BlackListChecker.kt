package com.alvenor.urldetection

import android.content.Context
import android.net.Uri
import java.security.MessageDigest

/**
 * The black lists of the URL check: hosts and full URLs, stored as MD5 hex of the lowercase text.
 * The common lists come from the stored webview policy; a scene policy can stand in for them.
 */
class BlackListChecker {
    companion object {
        private var instance: BlackListChecker? = null

        fun getInstance(): BlackListChecker {
            if (instance == null) {
                instance = BlackListChecker()
            }
            return instance!!
        }
    }

    private var blacklistHosts = HashSet<String>()
    private var blacklistUrls = HashSet<String>()

    private var detectHosts = HashSet<String>()
    private var detectUrls = HashSet<String>()

    private fun md5Hash(input: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(input.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it.toInt() and 0xFF) }
    }

    /**
     * Reads the common lists from the stored policy; false when none is stored or it cannot be
     * read.
     */
    fun update_black(context: Context): Boolean {
        return try {
            val sharedPreferences = context.getSharedPreferences("safeWebViewUrlList", Context.MODE_PRIVATE)
            val hosts = sharedPreferences.getStringSet("blacklist_hosts", null)
            val urls = sharedPreferences.getStringSet("blacklist_urls", null)
            if (hosts == null || urls == null) {
                false
            } else {
                blacklistHosts = HashSet(hosts)
                blacklistUrls = HashSet(urls)
                true
            }
        } catch (_: Throwable) {
            false
        }
    }

    fun clear_black() {
        blacklistHosts = HashSet()
        blacklistUrls = HashSet()
        setCommon()
    }

    fun setCommon() {
        detectHosts = blacklistHosts
        detectUrls = blacklistUrls
    }

    fun setOtherPolicy(hosts: HashSet<String>, urls: HashSet<String>) {
        detectHosts = hosts
        detectUrls = urls
    }

    /**
     * True when the URL's host or the URL itself (whole, or without its query and fragment) is
     * listed.
     */
    fun isBlack(url: String): Boolean {
        val uri = Uri.parse(url)
        val host = uri.host?.lowercase()
        if (host != null && detectHosts.contains(md5Hash(host))) {
            return true
        }
        if (detectUrls.contains(md5Hash(url.lowercase()))) {
            return true
        }
        val noQuery = url.lowercase().substringBefore('#').substringBefore('?')
        return detectUrls.contains(md5Hash(noQuery))
    }
}
