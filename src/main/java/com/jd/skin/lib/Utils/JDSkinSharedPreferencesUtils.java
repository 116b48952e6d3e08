/*
 * Reads and writes simple values in one private preferences file named by the constant below.
 * Every method reaches it through a synchronized getter that creates it on the first call with a
 * non-null context, then reuses the cached instance whatever context is passed later. Boolean and
 * long writes and clear use apply, which does not wait for the disk write, while string writes go
 * through PrefsWriter.
 */
package com.jd.skin.lib.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import prefs.PrefsWriter;

public class JDSkinSharedPreferencesUtils {
    private static SharedPreferences mSharedPreferences = null;
    private static final String JD_SKIN_SP_NAME = "jd_skin_sp_name";

    /**
     * The context is only used if no instance is cached yet, and null comes back when both the
     * cache and the context are null.
     */
    private static synchronized SharedPreferences getSharedPrefeerences(Context context) {
        if (mSharedPreferences == null && context != null) {
            mSharedPreferences = context.getSharedPreferences(JD_SKIN_SP_NAME, Context.MODE_PRIVATE);
        }
        return mSharedPreferences;
    }
// 保存字符串值
    public static void putString(Context context, String key, String value) {
        PrefsWriter.putString(getSharedPrefeerences(context), key, value);
    }
// 清除
    public static void clear(Context context) {
        getSharedPrefeerences(context).edit().clear().apply();
    }
    //读取Boolean值
    public static boolean getBoolean(Context context,String key, boolean defaultValue){
        return getSharedPrefeerences(context).getBoolean(key,defaultValue);
    }
    /**
     * Returns a boxed Long even though the stored value and default are primitives.
     */
    public static Long getLong(Context context,String key, long defaultValue){
        return getSharedPrefeerences(context).getLong(key,defaultValue);
    }


    public static String getString(Context context,String key, String defaultValue){
        return getSharedPrefeerences(context).getString(key,defaultValue);
    }
    public static void putBoolean(Context context,String key, boolean defaultValue){
         getSharedPrefeerences(context).edit().putBoolean(key,defaultValue).apply();
    }
    public static void putLong(Context context,String key, long defaultValue){
         getSharedPrefeerences(context).edit().putLong(key,defaultValue).apply();
    }
}
