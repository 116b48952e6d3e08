/*
 * Appends each Bundle entry to this URL as key=value with a Uri-encoded value, joining with & when
 * a query already exists.
 */
package app.url

import android.net.Uri
import android.os.Bundle

fun String.appendUrlParams(bundle: Bundle): String {
    val queryParams = bundle.keySet().map {
        "$it=${Uri.encode(bundle.get(it)?.toString())}"
    }.joinToString("&")

    val separator = if (this.contains("?")) "&" else "?"
    return "$this$separator$queryParams"
}
