// Stand-in for the Taro engine's bridge value types (the script-side type of a map or array entry).
package com.zenvevik.api.bridge

enum class TaroType {
    Null,
    Boolean,
    Number,
    String,
    Map,
    Array,
    Function;

    companion object {
        /** The type of a plain Java value held in a local map or array. */
        @JvmStatic
        fun of(value: Any?): TaroType = when (value) {
            null -> Null
            is kotlin.Boolean -> Boolean
            is kotlin.Number -> Number
            is CharSequence -> String
            is TaroMap -> Map
            is TaroArray -> Array
            is TaroCallback -> Function
            else -> String
        }
    }
}
