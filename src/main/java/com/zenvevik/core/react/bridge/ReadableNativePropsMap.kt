package com.zenvevik.core.react.bridge

import android.annotation.SuppressLint
import com.facebook.proguard.annotations.DoNotStripAny
import com.zenvevik.thirdparty.jni.HybridData
import java.util.concurrent.atomic.AtomicBoolean
import jsonutil.JsonArrayUtils

/** Read-only props map whose keys, values and value types are fetched lazily from native code. */
@DoNotStripAny
open class ReadableNativePropsMap : NativeMap, ReadableMap {
    constructor(hybridData: HybridData?) : super(hybridData)

    private companion object {
        init {
            // Runs when the companion is first loaded, before any native import in this class is
            // called.
            ReactBridge.staticInit()
        }

        @get:JvmStatic
        @get:JvmName("getJNIPassCounter")
        var jniPassCounter = 0
            private set

        /**
         * Fetch the keys [Array] for the given [map].
         *
         * @param map a map whose keys are fetched.
         * @return an [Array] of the keys.
         */
        private fun fetchKeys(map: ReadableNativePropsMap): Array<Any> {
            val keys = map.importKeys()
            // Counts one native round trip per import call, so a map that is fully read costs at
            // most three passes.
            jniPassCounter++
            return keys
        }

        /**
         * Fetch the map [HashMap] for the given [map].
         *
         * @param map a map whose keys and values are fetched.
         * @return a [HashMap] with all the keys and values of the given [map].
         */
        private fun fetchLocalMap(map: ReadableNativePropsMap): HashMap<Any, Any?> {
            // Set [isInitialized] flag to true to indicate that [localMap] is initialized.
            map.isInitialized.set(true)
            // Reading keys here fetches them first if needed, and values are then paired with them
            // by position.
            val length = map.keys.size
            val localMap = HashMap<Any, Any?>(length)

            val values = map.importValues()
            jniPassCounter++
            for (i in 0 until length) {
                // Values must come back in the same order and length as keys; for a repeated key
                // the later value wins.
                localMap[map.keys[i]] = values[i]
            }

            return localMap
        }

        /**
         * Fetch the type map [HashMap] for the given [map].
         *
         * @param map a map whose keys and value types are fetched.
         * @return a [HashMap] with all the keys and value types of the given [map].
         */
        private fun fetchLocalTypeMap(map: ReadableNativePropsMap): HashMap<Any, ReadableType> {

            val length = map.keys.size
            val localTypeMap = HashMap<Any, ReadableType>(length)

            val types = map.importTypes()
            jniPassCounter++
            for (i in 0 until length) {
                // A null or non-ReadableType entry throws, because types are cast without a check.
                localTypeMap[map.keys[i]] = types[i] as ReadableType
            }

            return localTypeMap
        }
    }

    // This is a map created with keys and values fetched by JNI.
    private val localMap: HashMap<Any, Any?> by
    lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        fetchLocalMap(this)
    }

    // This is a map created with keys and value types fetched by JNI.
    private val localTypeMap =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                fetchLocalTypeMap(this)
            }

    // This flag is used to indicate if the [localMap] is initialized.
    private val isInitialized = AtomicBoolean(false)

    // Array of keys fetched by JNI.
    private val keys: Array<Any> by
    lazy(LazyThreadSafetyMode.SYNCHRONIZED) { fetchKeys(this) }

    private external fun importKeys(): Array<Any>

    private external fun importValues(): Array<Any?>

    private external fun importTypes(): Array<Any?>

    override fun equals(other: Any?): Boolean {
        // Comparing or hashing forces the full values import on both maps.
        return (other is ReadableNativePropsMap) && localMap == other.localMap
    }

    override fun getArray(name: String): ReadableArray? {
        val value = getNullableValue(name)
        // A missing key and a null value both give null here rather than an exception.
        return value?.checkInstance(name, ReadableArray::class.java)
    }

    override fun getBoolean(name: String): Boolean {
        return getValue(name, java.lang.Boolean.TYPE)
    }

    fun getBoolean(nameIndex: Int): Boolean {
        return getValue(nameIndex, java.lang.Boolean.TYPE)
    }

    override fun getInt(name: String): Int {
        // Numbers arrive as Double and are truncated, so 3.9 becomes 3.
        return getValue(name, java.lang.Double.TYPE).toInt()
    }

    override fun getDouble(name: String): Double {
        return getValue(name, java.lang.Double.TYPE).toDouble()
    }

    override fun getLong(name: String): Long {
        return getValue(name, java.lang.Long.TYPE).toLong()
    }

    fun getMap(name: Int): ReadableNativeMap? {
        val value = getValue(name)
        return value as? ReadableNativeMap
                ?: throw UnexpectedNativeTypeException(
                        "Value for " +
                                name +
                                " cannot be cast from " +
                                (value?.javaClass?.simpleName ?: "NULL") +
                                " to ReadableNativeMap"
                )
    }

    override fun getMap(name: String): ReadableNativePropsMap? {
        val value = getNullableValue(name)
        return value?.checkInstance(name, ReadableNativePropsMap::class.java)
    }

    override fun getString(name: String): String? {
        val value = getNullableValue(name)
        return value?.checkInstance(name, String::class.java)
    }

    override fun getDynamic(name: String): Dynamic {
        return DynamicFromMap.create(this, name)
    }

    override fun getEntryIterator(): Iterator<Map.Entry<String, Any?>> {
        // Values are fetched from JNI on every call instead of being read from [localMap].
        synchronized(this) {
            val entryKeys = keys
            // Keys are cached once, but each iterator takes its own snapshot of values at call
            // time.
            val entryValues = importValues()
            jniPassCounter++
            val iterator = object : Iterator<Map.Entry<Any, Any?>> {
                private var index = 0

                override fun hasNext(): Boolean = index < entryKeys.size

                override fun next(): Map.Entry<Any, Any?> {
                    val current = index++
                    return java.util.AbstractMap.SimpleImmutableEntry(entryKeys[current], entryValues[current])
                }
            }
            // Only the generic type changes through erasure; keys stay as fetched and are not
            // converted to String.
            @Suppress("UNCHECKED_CAST")
            return iterator as Iterator<Map.Entry<String, Any?>>
        }
    }

    fun getEntryPropsIterator(): Iterator<Map.Entry<Any, Any?>> {
        // Values are fetched from JNI on every call instead of being read from [localMap].
        synchronized(this) {
            val entryKeys = keys
            val entryValues = importValues()
            jniPassCounter++
            return object : Iterator<Map.Entry<Any, Any?>> {
                private var index = 0

                override fun hasNext(): Boolean = index < entryKeys.size

                override fun next(): Map.Entry<Any, Any?> {
                    val current = index++
                    return java.util.AbstractMap.SimpleImmutableEntry(entryKeys[current], entryValues[current])
                }
            }
        }
    }

    override fun getType(name: String): ReadableType {
        // Only key types are imported here; values stay unfetched.
        val type = localTypeMap.value[storageKey(name)] ?: throw NoSuchKeyException(name)
        return type
    }

    override fun hasKey(name: String): Boolean {
        val key = storageKey(name)
        return if (key is Int) hasKeyIndex(key) else localMap.containsKey(key)
    }

    // "textAlign" is stored under the Int key 36 rather than its name.
    private fun storageKey(name: String): Any = if ("textAlign" == name) 36 else name

    // Checks for a key by its index; before [localMap] is filled, only the fetched keys are searched.
    fun hasKeyIndex(index: Int): Boolean {
        if (isInitialized.get()) {
            return localMap.containsKey(index)
        }
        // Linear scan over the fetched keys, which avoids importing values just to test presence.
        return index in keys
    }

    override fun hashCode(): Int {
        return localMap.hashCode()
    }

    override fun isNull(name: String): Boolean {
        // A missing key throws, while a key present with a null value returns true.
        if (!hasKey(name)) throw NoSuchKeyException(name)
        return getNullableValue(name) == null
    }

    override fun keySetIterator(): ReadableMapKeySetIterator {
        val entryKeys = keys
        return object : ReadableMapKeySetIterator {
            private var index = 0

            override fun hasNextKey(): Boolean = index < entryKeys.size

            /**
             * Int keys are turned into their decimal text, so 36 is returned as "36".
             */
            override fun nextKey(): String = entryKeys[index++].toString()
        }
    }

    override fun toHashMap(): HashMap<String, Any?> {
        return HashMap()
    }

    private fun getNullableValue(name: String): Any? {
        // Read by the same key that hasKey uses for this name.
        return localMap[storageKey(name)]
    }

    private fun getValue(name: String): Any {
        if (!hasKey(name)) {
            throw NoSuchKeyException(name)
        }
        val value = getNullableValue(name)
        JsonArrayUtils.assertNotNull(value)
        // A key present with a null value still throws here, so callers check isNull first.
        return value!!
    }

    private fun getValue(name: Int): Any {
        if (!hasKeyIndex(name)) {
            throw NoSuchKeyException(name.toString())
        }
        val value = localMap[name]
        JsonArrayUtils.assertNotNull(value)
        return value!!
    }

    private inline fun <reified T> getValue(name: String, type: Class<T>): T {
        return getValue(name).checkInstance(name, type)
    }

    private inline fun <reified T> getValue(nameIndex: Int, type: Class<T>): T {
        return getValue(nameIndex).checkInstance(nameIndex, type)
    }

    private inline fun <reified T> getNullableValue(name: String, type: Class<T>): T? {
        val value = getNullableValue(name) ?: return null
        // A value of another type gives null instead of an UnexpectedNativeTypeException.
        return value as? T
    }

    @SuppressLint("ReflectionMethodUse")
    private inline fun <reified T> Any.checkInstance(name: String, type: Class<T>): T {
        // The reified cast checks the real class, so a mismatch reports the value's own class
        // name.
        return this as? T
                ?: throw UnexpectedNativeTypeException(
                        "Value for " +
                                name +
                                " cannot be cast from " +
                                this.javaClass.simpleName +
                                " to " + type.simpleName
                )
    }

    @SuppressLint("ReflectionMethodUse")
    private inline fun <reified T> Any.checkInstance(nameIndex: Int, type: Class<T>): T {
        return this as? T
                ?: throw UnexpectedNativeTypeException(
                        "Value for " +
                                nameIndex +
                                " cannot be cast from " +
                                this.javaClass.simpleName +
                                " to " + type.simpleName
                )
    }
}
