package com.alvenor.urldetection

import android.content.Context
import android.net.Uri
import java.security.MessageDigest

/**
 * The white lists of the URL check: hosts (MD5 hex of the lowercase host), host suffixes and URL
 * patterns (regular expressions). The common lists come from the stored webview policy; a scene
 * policy can stand in for them.
 */
class WhiteListChecker {
    companion object {
        private var instance: WhiteListChecker? = null

        fun getInstance(): WhiteListChecker {
            if (instance == null) {
                instance = WhiteListChecker()
            }
            return instance!!
        }
    }

    private var whitelistHosts = HashSet<String>()
    private var whitePattern = HashSet<String>()
    private var suffixHosts = HashSet<String>()

    private var detectHosts = HashSet<String>()
    private var detectPattern = HashSet<String>()
    private var detectSuffixHosts = HashSet<String>()

    private fun md5Hash(input: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(input.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it.toInt() and 0xFF) }
    }

    /**
     * Reads the common lists from the stored policy; false when none is stored or it cannot be
     * read.
     */
    fun update_white(context: Context): Boolean {
        return try {
            val sharedPreferences = context.getSharedPreferences("safeWebViewUrlList", Context.MODE_PRIVATE)
            val hosts = sharedPreferences.getStringSet("whitelist_hosts", null)
            val patterns = sharedPreferences.getStringSet("white_pattern", null)
            val suffixes = sharedPreferences.getStringSet("whitelist_suffix_hosts", null)
            if (hosts == null || patterns == null || suffixes == null) {
                false
            } else {
                whitelistHosts = HashSet(hosts)
                whitePattern = HashSet(patterns)
                suffixHosts = HashSet(suffixes)
                true
            }
        } catch (_: Throwable) {
            false
        }
    }

    fun clear_white() {
        whitelistHosts = HashSet()
        whitePattern = HashSet()
        suffixHosts = HashSet()
        setCommon()
    }

    fun setCommon() {
        detectHosts = whitelistHosts
        detectPattern = whitePattern
        detectSuffixHosts = suffixHosts
    }

    fun setOtherPolicy(hosts: HashSet<String>, patterns: HashSet<String>, suffixes: HashSet<String>) {
        detectHosts = hosts
        detectPattern = patterns
        detectSuffixHosts = suffixes
    }

    /**
     * True when the URL's host is listed, ends with a listed suffix, or the URL matches a listed
     * pattern. Patterns that are no valid regular expressions match nothing.
     */
    fun isWhite(url: String): Boolean {
        val host = Uri.parse(url).host?.lowercase()
        if (host != null) {
            if (detectHosts.contains(md5Hash(host))) {
                return true
            }
            for (suffix in detectSuffixHosts) {
                if (suffix.isNotEmpty() && host.endsWith(suffix.lowercase())) {
                    return true
                }
            }
        }
        for (pattern in detectPattern) {
            try {
                if (Regex(pattern).containsMatchIn(url)) {
                    return true
                }
            } catch (_: Throwable) {
            }
        }
        return false
    }
}
