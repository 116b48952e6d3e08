// Stand-in for the Taro engine's map bridge type (string-keyed values passed between script and native
// code). The maps made here are plain local maps; nested JSON objects and arrays become nested maps
// and arrays.
package com.zenvevik.api.bridge

import org.json.JSONArray
import org.json.JSONObject

interface TaroMap {

    interface ReadableMap : TaroMap {
        fun containsKey(name: String?): Boolean

        fun getAny(name: String?): Any?

        fun getArray(name: String?): TaroArray.ReadableArray?

        fun getBoolean(name: String?, defVal: Boolean): Boolean

        fun getDouble(name: String?, defVal: Double): Double

        fun getFunction(name: String?): TaroCallback?

        fun getMap(name: String?): ReadableMap?

        fun getString(name: String?): String?

        fun getType(name: String?): TaroType

        fun keySetIterator(): KeySetIterator

        fun toHashMap(): HashMap<String, Any>
    }

    interface WritableMap : ReadableMap {
        fun putString(key: String, value: String?)

        fun putInt(key: String, value: Int)

        fun putLong(key: String, value: Long)

        fun putDouble(key: String, value: Double)

        fun putBoolean(key: String, value: Boolean)

        fun putMap(key: String, value: ReadableMap?)

        fun putArray(key: String, value: TaroArray.ReadableArray?)
    }

    interface KeySetIterator {
        fun hasNextKey(): Boolean

        fun nextKey(): String
    }

    companion object {
        @JvmStatic
        fun createWritableMap(): WritableMap = LocalTaroMap()

        @JvmStatic
        fun createWritableMap(json: JSONObject?): WritableMap {
            val map = LocalTaroMap()
            json?.keys()?.forEach { key -> map.values[key] = fromJson(json.opt(key)) }
            return map
        }

        @JvmStatic
        fun createWritableMap(source: Map<String, Any?>?): WritableMap {
            val map = LocalTaroMap()
            source?.forEach { (key, value) -> map.values[key] = fromJson(value) }
            return map
        }

        /** JSON objects and arrays (and Java maps and lists) become maps and arrays; JSON null becomes null. */
        internal fun fromJson(value: Any?): Any? = when (value) {
            null, JSONObject.NULL -> null
            is JSONObject -> createWritableMap(value)
            is JSONArray -> TaroArray.createWritableArray(value)
            is Map<*, *> -> createWritableMap(value.entries.associate { it.key.toString() to it.value })
            is List<*> -> TaroArray.createWritableArray(value)
            else -> value
        }
    }
}

internal class LocalTaroMap : TaroMap.WritableMap {
    internal val values = LinkedHashMap<String, Any?>()

    override fun containsKey(name: String?): Boolean = name != null && values.containsKey(name)

    override fun getAny(name: String?): Any? = values[name]

    override fun getArray(name: String?): TaroArray.ReadableArray? = values[name] as? TaroArray.ReadableArray

    override fun getBoolean(name: String?, defVal: Boolean): Boolean = values[name] as? Boolean ?: defVal

    override fun getDouble(name: String?, defVal: Double): Double = (values[name] as? Number)?.toDouble() ?: defVal

    override fun getFunction(name: String?): TaroCallback? = values[name] as? TaroCallback ?: TaroCallback.EMPTY

    override fun getMap(name: String?): TaroMap.ReadableMap? = values[name] as? TaroMap.ReadableMap

    override fun getString(name: String?): String? = values[name] as? String

    override fun getType(name: String?): TaroType = TaroType.of(values[name])

    override fun keySetIterator(): TaroMap.KeySetIterator {
        val keys = ArrayList(values.keys).iterator()
        return object : TaroMap.KeySetIterator {
            override fun hasNextKey(): Boolean = keys.hasNext()

            override fun nextKey(): String = keys.next()
        }
    }

    override fun toHashMap(): HashMap<String, Any> {
        val result = HashMap<String, Any>()
        for ((key, value) in values) {
            val plain: Any? = when (value) {
                is LocalTaroMap -> value.toHashMap()
                is LocalTaroArray -> value.toArrayList()
                else -> value
            }
            if (plain != null) result[key] = plain
        }
        return result
    }

    override fun putString(key: String, value: String?) {
        values[key] = value
    }

    override fun putInt(key: String, value: Int) {
        values[key] = value
    }

    override fun putLong(key: String, value: Long) {
        values[key] = value
    }

    override fun putDouble(key: String, value: Double) {
        values[key] = value
    }

    override fun putBoolean(key: String, value: Boolean) {
        values[key] = value
    }

    override fun putMap(key: String, value: TaroMap.ReadableMap?) {
        values[key] = value
    }

    override fun putArray(key: String, value: TaroArray.ReadableArray?) {
        values[key] = value
    }

    override fun toString(): String = values.toString()
}
