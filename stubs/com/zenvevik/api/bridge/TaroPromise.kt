// Stand-in for the Taro engine's promise handle: the pending result of an asynchronous module call.
package com.zenvevik.api.bridge

import java.nio.ByteBuffer

interface TaroPromise {
    fun resolve()

    fun resolve(value: Boolean)

    fun resolve(value: Int)

    fun resolve(value: Float)

    fun resolve(value: Double)

    fun resolve(value: String?)

    fun resolve(value: TaroMap?)

    fun resolve(value: TaroArray?)

    fun resolve(value: ByteBuffer?)

    fun reject(message: String?)

    fun reject(code: Int, message: String?)
}
