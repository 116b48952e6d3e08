package com.jd.stat.security.hiddenapi;

import java.lang.reflect.Field;

/** Reflection over framework classes whose members are not public. */
public final class HiddenApiReflector {

    private HiddenApiReflector() {
    }

    /**
     * The field declared as name by cls or by the nearest of its superclasses, made accessible.
     *
     * @throws NoSuchFieldException when no class of the chain declares it
     */
    public static Field findField(Class<?> cls, String name) throws NoSuchFieldException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
