// Stand-in for the engine's native-backed read-only map (engine not rebuilt). Keys and values are imported
// once into a plain java.util map; with no native engine loaded the import gives an empty map.
package com.zenvevik.core.react.bridge;

import com.zenvevik.thirdparty.jni.HybridData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ReadableNativeMap extends NativeMap implements ReadableMap {
    private String[] mKeys;
    private HashMap<String, Object> mLocalMap;

    public ReadableNativeMap(HybridData hybridData) {
        super(hybridData);
    }

    /**
     * Both imports give empty arrays in this stub; getLocalMap pairs keys[i] with values[i], so an
     * override must return arrays of equal length in matching order.
     */
    protected String[] importKeys() {
        return new String[0];
    }

    protected Object[] importValues() {
        return new Object[0];
    }

    public synchronized String[] getKeys() {
        if (mKeys == null) {
            mKeys = importKeys();
        }
        return mKeys;
    }

    public synchronized HashMap<String, Object> getLocalMap() {
        if (mLocalMap == null) {
            String[] keys = getKeys();
            Object[] values = importValues();
            mLocalMap = new HashMap<>(keys.length);
            for (int i = 0; i < keys.length; i++) {
                mLocalMap.put(keys[i], values[i]);
            }
        }
        return mLocalMap;
    }

    protected Object getValue(String name) {
        if (!hasKey(name)) {
            // A missing key throws here, while a key that is present with a null value returns
            // null, so isNull throws for an absent key instead of returning true.
            throw new NoSuchKeyException(name);
        }
        return getLocalMap().get(name);
    }

    @Override
    public boolean hasKey(String name) {
        return getLocalMap().containsKey(name);
    }

    @Override
    public boolean isNull(String name) {
        return getValue(name) == null;
    }

    @Override
    public boolean getBoolean(String name) {
        return (Boolean) getValue(name);
    }

    @Override
    public double getDouble(String name) {
        return ((Number) getValue(name)).doubleValue();
    }

    @Override
    public int getInt(String name) {
        return ((Number) getValue(name)).intValue();
    }

    @Override
    public long getLong(String name) {
        return ((Number) getValue(name)).longValue();
    }

    @Override
    public String getString(String name) {
        return (String) getValue(name);
    }

    @Override
    public ReadableNativeArray getArray(String name) {
        return (ReadableNativeArray) getValue(name);
    }

    @Override
    public ReadableNativeMap getMap(String name) {
        return (ReadableNativeMap) getValue(name);
    }

    @Override
    public ReadableType getType(String name) {
        return ReadableNativeArray.typeOf(getValue(name));
    }

    @Override
    public Dynamic getDynamic(String name) {
        return DynamicFromMap.create(this, name);
    }

    @Override
    public Iterator<Map.Entry<String, Object>> getEntryIterator() {
        return getLocalMap().entrySet().iterator();
    }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        final Iterator<String> iterator = getLocalMap().keySet().iterator();
        return new ReadableMapKeySetIterator() {
            @Override
            public boolean hasNextKey() {
                return iterator.hasNext();
            }

            @Override
            public String nextKey() {
                return iterator.next();
            }
        };
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<>(getLocalMap());
        for (String key : map.keySet()) {
            map.put(key, ReadableNativeArray.toPlain(map.get(key)));
        }
        return map;
    }

    @Override
    public String toString() {
        return getLocalMap().toString();
    }
}
