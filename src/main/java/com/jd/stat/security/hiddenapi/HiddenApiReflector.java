package com.jd.stat.security.hiddenapi;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Finds fields of platform classes that are hidden from plain reflection. The lookup goes through
 * Class.getDeclaredField called reflectively (so the caller is the platform itself), walking up the
 * class and its superclasses.
 */
public final class HiddenApiReflector {

    private HiddenApiReflector() {
    }

    /** The declared field of the class or one of its superclasses, made accessible; null when none is found. */
    public static Field findField(Class<?> cls, String name) {
        Method getDeclaredField;
        try {
            getDeclaredField = Class.class.getDeclaredMethod("getDeclaredField", String.class);
        } catch (NoSuchMethodException e) {
            getDeclaredField = null;
        }
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = getDeclaredField != null
                        ? (Field) getDeclaredField.invoke(c, name)
                        : c.getDeclaredField(name);
                if (field != null) {
                    field.setAccessible(true);
                    return field;
                }
            } catch (Throwable ignored) {
                // not declared here: try the superclass
            }
        }
        return null;
    }
}
