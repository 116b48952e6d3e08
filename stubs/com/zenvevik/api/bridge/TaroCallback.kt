// Stand-in for the Taro engine's script function handle: a function passed from script to native code.
package com.zenvevik.api.bridge

interface TaroCallback {
    operator fun invoke(vararg args: Any?)

    companion object {
        /** Given for a missing or non-function entry; calling it does nothing. */
        @JvmField
        val EMPTY: TaroCallback = object : TaroCallback {
            override fun invoke(vararg args: Any?) {
            }
        }
    }
}
