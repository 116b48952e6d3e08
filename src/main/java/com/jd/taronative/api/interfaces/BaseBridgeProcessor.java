package com.jd.taronative.api.interfaces;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * A bridge processor whose bridge methods are its own public methods: a call "module.name" runs
 * the public method named name that takes as many parameters as the call has arguments. Numbers
 * are converted to the parameter's number type. An unknown method, a failing call or a mismatched
 * argument gives null.
 */
public abstract class BaseBridgeProcessor implements IBridgeProcessor {

    @Override
    public Object execute(WeakReference<Activity> activity, String method, Object... args) {
        Object[] values = args == null ? new Object[0] : args;
        for (Method candidate : getClass().getMethods()) {
            if (candidate.getDeclaringClass() == Object.class || !candidate.getName().equals(method)
                    || candidate.getParameterTypes().length != values.length) {
                continue;
            }
            Class<?>[] types = candidate.getParameterTypes();
            Object[] converted = new Object[values.length];
            for (int i = 0; i < values.length; i++) {
                converted[i] = convert(values[i], types[i]);
            }
            try {
                return candidate.invoke(this, converted);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /** Frees what the processor holds when its page goes away. */
    public void destroy() {
    }

    private static Object convert(Object value, Class<?> type) {
        if (!(value instanceof Number)) {
            return value;
        }
        Number number = (Number) value;
        if (type == Integer.class || type == int.class) {
            return number.intValue();
        } else if (type == Long.class || type == long.class) {
            return number.longValue();
        } else if (type == Float.class || type == float.class) {
            return number.floatValue();
        } else if (type == Double.class || type == double.class) {
            return number.doubleValue();
        }
        return value;
    }
}
