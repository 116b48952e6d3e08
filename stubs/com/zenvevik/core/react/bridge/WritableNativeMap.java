// Stand-in for the engine's native-backed writable map (engine not rebuilt): the values are kept in the
// plain local map of ReadableNativeMap; numbers are kept as doubles, as the engine hands them to script.
package com.zenvevik.core.react.bridge;

import java.util.Map;

public class WritableNativeMap extends ReadableNativeMap implements WritableMap {
    public WritableNativeMap() {
        super(null);
    }

    @Override
    public void putNull(String key) {
        getLocalMap().put(key, null);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        getLocalMap().put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        getLocalMap().put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        getLocalMap().put(key, (double) value);
    }

    @Override
    public void putLong(String key, long value) {
        getLocalMap().put(key, (double) value);
    }

    @Override
    public void putString(String key, String value) {
        getLocalMap().put(key, value);
    }

    @Override
    public void putArray(String key, ReadableArray value) {
        getLocalMap().put(key, value);
    }

    @Override
    public void putMap(String key, ReadableMap value) {
        getLocalMap().put(key, value);
    }

    public void merge(ReadableMap source) {
        if (source instanceof ReadableNativeMap) {
            for (Map.Entry<String, Object> entry : ((ReadableNativeMap) source).getLocalMap().entrySet()) {
                getLocalMap().put(entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    public WritableNativeMap copy() {
        WritableNativeMap copy = new WritableNativeMap();
        copy.merge(this);
        return copy;
    }
}
