/*
 * Calls methods by name through reflection, mostly static methods on the kernel's entry-point
 * class. The two invokeMethod forms do the work. One looks up an exact signature; the other
 * searches the class and its superclasses for a method whose parameters accept the given
 * arguments. The invoke and proxy helpers wrap them and turn any Throwable into a logged null,
 * while reportReflectError also sends the failure to the error reporter.
 */
package com.weltetia.web.sdk.cookie2;

import android.util.Log;

import com.weltetia.web.sdk.report.ErrorReporter;
import com.weltetia.web.sdk.utils.XLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection helpers of the web SDK. invokeMethod throws (a RuntimeException whose cause is what the
 * target threw, or the lookup failure); invoke, invokeProxy and invokeProxyClass log a failure and
 * answer null.
 */
public final class ReflectUtils {
    private static final String TAG = "ReflectUtils";
    /** The web kernel's static entry point. */
    public static final String PROXY_CLASS = "com.weltetia.webkit.proxy.DongWebCoreProxy";

    private ReflectUtils() {
    }

    /** The class of that name, null when it is not there. */
    public static Class<?> findClass(String className) {
        try {
            // Catches Throwable rather than only ClassNotFoundException, so a class that fails to
            // link or initialise also counts as absent.
            return Class.forName(className);
        } catch (Throwable e) {
            XLog.w(TAG, "class not found: " + className);
            return null;
        }
    }

    public static Class<?> forName(String className) {
        return findClass(className);
    }

    public static Object invokeMethod(Class<?> clazz, Object target, String methodName, Class<?>[] paramTypes, Object[] params) {
        if (clazz == null) {
            throw new IllegalArgumentException("no class for " + methodName);
        }
        try {
            // getDeclaredMethod sees only methods declared on clazz itself, not inherited ones.
            // Null parameter types or null arguments stand for none.
            Method method = clazz.getDeclaredMethod(methodName, paramTypes == null ? new Class<?>[0] : paramTypes);
            // Allows private and package-private methods to be called. The target is ignored for
            // static methods, so null works there.
            method.setAccessible(true);
            return method.invoke(target, params == null ? new Object[0] : params);
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so that the RuntimeException's cause is the target's
            // own exception.
            throw new RuntimeException(e.getTargetException());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The method of that name whose parameters take the given arguments (boxed values match primitives). */
    public static Object invokeMethod(Class<?> clazz, Object target, String methodName, Object... params) {
        if (clazz == null) {
            throw new IllegalArgumentException("no class for " + methodName);
        }
        Object[] args = params == null ? new Object[0] : params;
        // Walks from clazz up through its superclasses and takes the first method whose name
        // matches and whose parameters accept the arguments. Overloads are tried in
        // getDeclaredMethods order, which Java leaves unspecified.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(methodName) && accepts(method.getParameterTypes(), args)) {
                    // Looks the chosen method up again by its exact types on the class that
                    // declares it, so the exact-signature form can find it.
                    return invokeMethod(c, target, methodName, method.getParameterTypes(), args);
                }
            }
        }
        throw new RuntimeException(new NoSuchMethodException(clazz.getName() + "." + methodName));
    }

    public static Object reflectInvokeMethod(Class<?> clazz, Object target, String methodName, Class<?>[] paramTypes, Object[] params) {
        return invokeMethod(clazz, target, methodName, paramTypes, params);
    }

    public static Object invoke(Class<?> clazz, Object target, String methodName, Class<?>[] paramTypes, Object[] params) {
        try {
            // Any failure, whether in the lookup or thrown by the target, is logged and answered
            // as null. This means null here cannot be told apart from a method that returned null.
            return invokeMethod(clazz, target, methodName, paramTypes, params);
        } catch (Throwable e) {
            logError(methodName, e);
            return null;
        }
    }

    public static Object invoke(Class<?> clazz, Object target, String methodName, Object... params) {
        try {
            return invokeMethod(clazz, target, methodName, params);
        } catch (Throwable e) {
            logError(methodName, e);
            return null;
        }
    }

    /** A static method of the named class. */
    public static Object invoke(String className, String methodName, Object... params) {
        Class<?> clazz = findClass(className);
        // When the class is missing, findClass has already logged a warning, and null is answered
        // without trying the call.
        return clazz == null ? null : invoke(clazz, null, methodName, params);
    }

    /** A static method of the web kernel's entry point. */
    public static Object invoke(String methodName, Class<?>[] paramTypes, Object... params) {
        // The given types pick the overload, so no argument matching is done.
        return invokeProxy(methodName, paramTypes, params);
    }

    public static Object invokeProxy(String methodName, Class<?>[] paramTypes, Object... params) {
        Class<?> clazz = findClass(PROXY_CLASS);
        return clazz == null ? null : invoke(clazz, null, methodName, paramTypes, params);
    }

    public static Object invokeProxyClass(String className, String methodName, Object... params) {
        return invoke(className, methodName, params);
    }

    public static void logError(String methodName, Throwable e) {
        XLog.e(TAG, "reflect " + methodName + " failed", e);
    }

    /** Logs the failure and reports it as a "ReflectError". */
    public static void reportReflectError(String methodName, Throwable e) {
        logError(methodName, e);
        ErrorReporter.InstanceHolder.instance.report("ReflectError", methodName, "", Log.getStackTraceString(e), "");
    }

    /**
     * Example: types (int, String) accept arguments (5, null), because 5 is an Integer and null
     * fits the reference type. They reject (null, "x"), because null cannot fill a primitive. An
     * Integer argument does not match a long parameter, since no widening is done.
     */
    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] != null && !box(types[i]).isInstance(args[i])) {
                return false;
            }
            if (args[i] == null && types[i].isPrimitive()) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == boolean.class) {
            return Boolean.class;
        }
        if (type == int.class) {
            return Integer.class;
        }
        if (type == long.class) {
            return Long.class;
        }
        if (type == float.class) {
            return Float.class;
        }
        if (type == double.class) {
            return Double.class;
        }
        if (type == short.class) {
            return Short.class;
        }
        if (type == byte.class) {
            return Byte.class;
        }
        // char is the only primitive left among parameter types, so any type reaching this line
        // maps to Character.
        return Character.class;
    }
}
