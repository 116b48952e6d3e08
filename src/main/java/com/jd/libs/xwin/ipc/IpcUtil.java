/*
 * Looks up a class by its name and a method declared on it, and makes that method accessible so it
 * can be called through reflection even when private.
 */
package com.jd.libs.xwin.ipc;

import java.lang.reflect.Method;

/** Finds the static handler method that a web call names. */
public final class IpcUtil {
    private IpcUtil() {
    }

    public static Class<?> getReflectClass(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }

    public static Method getReflectMethod(Class<?> clazz, String name, Class<?>... types) throws NoSuchMethodException {
        // getDeclaredMethod sees only the class's own methods, not inherited ones, and throws
        // NoSuchMethodException when no method matches both name and parameter types.
        Method method = clazz.getDeclaredMethod(name, types);
        method.setAccessible(true);
        return method;
    }
}
