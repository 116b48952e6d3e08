package app.url

import android.os.Bundle

/**
 * Uses "&" when the URL already has a query; an empty bundle leaves a bare separator.
 */
fun String.appendUrlParams(bundle: Bundle): String {
    val queryParams = bundle.keySet().map {
        "$it=${bundle.get(it)}"
    }.joinToString("&")

    val separator = if (this.contains("?")) "&" else "?"
    return "$this$separator$queryParams"
}
