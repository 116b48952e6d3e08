package com.jd.taronative.api.interfaces.basics;

/** Key/value storage in named files for templates. */
public interface ITNStorage {
    Object getStorage(String fileName, String key);

    void removeStorage(String fileName, String key);

    void setStorage(String fileName, String key, Object value);

    void updateStorage(String fileName, String key, Object value);
}
