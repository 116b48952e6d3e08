package com.zenvevik.api.module.impl.storage;

import java.util.Iterator;

/** One named key-value store file that the storage module reads and writes for page scripts. */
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

    /** Makes and keeps the stores by name. */
    interface IStoreFactory {

        IKVStore getOrCreateKVStore(String name);

        /** Every store made so far. */
        Iterator<IKVStore> getStoreIterator();
    }
}
