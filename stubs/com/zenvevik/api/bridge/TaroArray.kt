// Stand-in for the Taro engine's array bridge type (a list of values passed between script and native
// code). The arrays made here are plain local lists.
package com.zenvevik.api.bridge

import org.json.JSONArray

interface TaroArray {

    interface ReadableArray : TaroArray {
        fun size(): Int

        fun getAny(index: Int): Any?

        fun getMap(index: Int): TaroMap.ReadableMap?

        fun getString(index: Int): String?
    }

    interface WritableArray : ReadableArray {
        fun pushString(value: String?)

        fun pushDouble(value: Double)

        fun pushMap(value: TaroMap.ReadableMap?)
    }

    companion object {
        @JvmStatic
        fun createWritableArray(): WritableArray = LocalTaroArray()

        @JvmStatic
        fun createWritableArray(values: List<*>?): WritableArray {
            val array = LocalTaroArray()
            values?.forEach { array.values.add(TaroMap.fromJson(it)) }
            return array
        }

        @JvmStatic
        fun createWritableArray(json: JSONArray?): WritableArray {
            val array = LocalTaroArray()
            if (json != null) {
                for (i in 0 until json.length()) {
                    array.values.add(TaroMap.fromJson(json.opt(i)))
                }
            }
            return array
        }
    }
}

internal class LocalTaroArray : TaroArray.WritableArray {
    internal val values = ArrayList<Any?>()

    override fun size(): Int = values.size

    override fun getAny(index: Int): Any? = values.getOrNull(index)

    override fun getMap(index: Int): TaroMap.ReadableMap? = values.getOrNull(index) as? TaroMap.ReadableMap

    override fun getString(index: Int): String? = values.getOrNull(index) as? String

    override fun pushString(value: String?) {
        values.add(value)
    }

    override fun pushDouble(value: Double) {
        values.add(value)
    }

    override fun pushMap(value: TaroMap.ReadableMap?) {
        values.add(value)
    }

    fun toArrayList(): ArrayList<Any?> = ArrayList(values.map {
        when (it) {
            is LocalTaroMap -> it.toHashMap()
            is LocalTaroArray -> it.toArrayList()
            else -> it
        }
    })

    override fun toString(): String = values.toString()
}
