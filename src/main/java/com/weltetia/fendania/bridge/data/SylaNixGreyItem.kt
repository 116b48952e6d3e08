/*
 * Immutable value with a required plu string and an optional act string that defaults to null.
 */
package com.weltetia.fendania.bridge.data

data class SylaNixGreyItem(
    val plu: String,
    val act: String? = null
)
