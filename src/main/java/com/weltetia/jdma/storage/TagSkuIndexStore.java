/*
 * Keeps product tag index strings in the jd_ma_tag_sku_index SharedPreferences file behind a
 * lazily built singleton. The first getInstance call fixes the Context, preferring its application
 * context. With a null Context nothing is opened, so putString does nothing and getString returns
 * the given default. Writes go through PrefsWriter, while reads come directly from the
 * preferences.
 */
package com.weltetia.jdma.storage;

import android.content.Context;
import android.content.SharedPreferences;

import prefs.PrefsWriter;

/**
 * 商品标签索引
 */
public class TagSkuIndexStore {

    private SharedPreferences prefs;
    private static volatile TagSkuIndexStore instance;

    public static TagSkuIndexStore getInstance(Context context) {
        if (instance == null) {
            synchronized (TagSkuIndexStore.class) {
                if (instance == null) {
                    instance = new TagSkuIndexStore(context);
                }
            }
        }
        return instance;
    }

    private TagSkuIndexStore(Context context) {
        if (context != null) {
            // The application context avoids keeping a short-lived context referenced by the
            // static instance.
            Context c = context.getApplicationContext();
            if (c == null) {
                c = context;
            }

            prefs = c.getSharedPreferences("jd_ma_tag_sku_index", Context.MODE_PRIVATE);
        }
    }

    /**
     * 将商品标签索引数据写入文件
     */
    public void putString(String key, String value) {

        if (prefs != null) {
            PrefsWriter.putString(prefs, key, value);
        }

    }

    /**
     * 从文件取出商品标签索引数据
     */
    public String getString(String key, String defaultValue) {
        if (prefs != null) {
            return prefs.getString(key, defaultValue);
        }

        return defaultValue;
    }
}
