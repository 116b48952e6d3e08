/*
 * Finds the hidden SystemProperties class by reflection on each call and invokes its static get or
 * getInt. Any failure to find, access or invoke it returns the caller's default instead.
 */
package com.jd.lib.un.utils;

import java.lang.reflect.Method;

/** Reads system properties through android.os.SystemProperties; the default when unreadable. */
public class UnSysPropUtils {

    public static String getString(String key, String def) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            String value = (String) get.invoke(null, key, def);
            return value == null ? def : value;
        } catch (Throwable e) {
            return def;
        }
    }

    public static int getInt(String key, int def) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("getInt", String.class, int.class);
            // The boxed Integer result is unboxed here; a null would throw and also fall into the
            // catch, which returns def.
            return (Integer) get.invoke(null, key, def);
        } catch (Throwable e) {
            return def;
        }
    }
}
