// Stand-in for the Taro engine's writable map (engine not rebuilt): a TaroReadableMap over the engine's
// writable map, whose values are kept in a plain local map. Taro maps and arrays put into it are stored as
// their engine delegates; other Taro maps and arrays are converted from their plain values.
package com.zenvevik.core.bridge

import com.zenvevik.api.bridge.TaroArray
import com.zenvevik.api.bridge.TaroMap
import com.zenvevik.core.react.bridge.Arguments
import com.zenvevik.core.react.bridge.WritableNativeMap
import com.zenvevik.library.bridge.TaroReadableArray
import com.zenvevik.library.bridge.TaroReadableMap

open class TaroWritableMap(delegate: WritableNativeMap = WritableNativeMap()) :
    TaroReadableMap<WritableNativeMap>(delegate), TaroMap.WritableMap {

    override fun putString(key: String, value: String?) {
        delegate.putString(key, value)
    }

    override fun putInt(key: String, value: Int) {
        delegate.putInt(key, value)
    }

    override fun putLong(key: String, value: Long) {
        delegate.putLong(key, value)
    }

    override fun putDouble(key: String, value: Double) {
        delegate.putDouble(key, value)
    }

    override fun putBoolean(key: String, value: Boolean) {
        delegate.putBoolean(key, value)
    }

    override fun putMap(key: String, value: TaroMap.ReadableMap?) {
        when (value) {
            null -> delegate.putNull(key)
            is TaroReadableMap<*> -> delegate.putMap(key, value.delegate)
            else -> delegate.putMap(key, Arguments.makeNativeMap(value.toHashMap()))
        }
    }

    override fun putArray(key: String, value: TaroArray.ReadableArray?) {
        when (value) {
            null -> delegate.putNull(key)
            is TaroReadableArray<*> -> delegate.putArray(key, value.delegate)
            else -> delegate.putArray(key, Arguments.makeNativeArray(List(value.size()) { value.getAny(it) }))
        }
    }

    fun copy(): TaroWritableMap {
        return TaroWritableMap(delegate.copy())
    }
}
