package com.zenvevik.api.module.impl.storage;

import java.util.Iterator;

/** A named key-value store behind the script storage API. */
public interface IKVStore {
    String getString(String key, String defVal);

    void putString(String key, String value);

    int getInt(String key, int defVal);

    void putInt(String key, int value);

    long getLong(String key, long defVal);

    void putLong(String key, long value);

    float getFloat(String key, float defVal);

    void putFloat(String key, float value);

    boolean getBoolean(String key, boolean defVal);

    void putBoolean(String key, boolean value);

    void remove(String key);

    void clear();

    boolean containKey(String key);

    /** Hands out one store per name and walks every store made so far. */
    interface IStoreFactory {
        IKVStore getOrCreateKVStore(String name);

        Iterator<IKVStore> getStoreIterator();
    }
}
