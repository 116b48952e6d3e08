package com.weltetia.app.mall.init.message.utils;

import java.lang.reflect.Method;

/**
 * Calls static methods of classes that live in bundles loaded later, by name.
 */
public final class ReflectionUtils {

    public static Object invokeStaticMethod(String className, String methodName) {
        return invokeStaticMethod(className, methodName, new Class[0], new Object[0]);
    }

    /** Calls className.methodName(context). */
    public static Object invokeStaticMethod(String className, String methodName, android.content.Context context) {
        return invokeStaticMethod(className, methodName, new Class[]{android.content.Context.class}, new Object[]{context});
    }

    /**
     * Calls className.methodName(args) with the given parameter types; null when the class or
     * method is absent or the call throws.
     */
    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] parameterTypes, Object[] args) {
        try {
            Method method = Class.forName(className).getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method.invoke(null, args);
        } catch (Throwable e) {
            return null;
        }
    }
}
