/*
 * Matches an actual H5 URL against a URL template. Both hosts must be non-empty and equal. A
 * template with no path accepts any path on that host. A path containing '*' becomes an anchored
 * regular expression in which each '*' matches any run of characters without a slash.
 */
@file:JvmName("MatchKindKt")

package com.weltetia.common.XView2.v3.model

import android.net.Uri
import android.text.TextUtils

fun matchesH5Url(template: String, actualUrl: String?): Boolean {
    if (template.isEmpty() || actualUrl.isNullOrEmpty()) return false
    val t = runCatching { Uri.parse(template.trim()) }.getOrNull() ?: return false
    val a = runCatching { Uri.parse(actualUrl) }.getOrNull() ?: return false
    val tHost = t.host
    val aHost = a.host
    if (TextUtils.isEmpty(tHost) || TextUtils.isEmpty(aHost)) return false
    if (tHost != aHost) return false
    val tPath = t.path
    val aPath = a.path
    if (tPath.isNullOrEmpty()) return true
    if (aPath.isNullOrEmpty()) return false
    return if (tPath.contains('*')) pathMatchesWildcard(tPath, aPath) else tPath == aPath
}

private fun pathMatchesWildcard(pattern: String, path: String): Boolean {
    val sb = StringBuilder("^")
    for (c in pattern) {
        when {
            c == '*' -> sb.append("[^/]*")

            c in "\$.?()+[\\]^{|}" -> sb.append('\\').append(c)

            else -> sb.append(c)
        }
    }
    sb.append('$')
    return Regex(sb.toString()).matches(path)
}
