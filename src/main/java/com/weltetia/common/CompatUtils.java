package com.weltetia.common;

import java.util.Optional;

/**
 * Small helpers for API-level dependent calls.
 */
public final class CompatUtils {

    private CompatUtils() {
    }

    /** The value of the optional, or null when it is empty or itself null. */
    public static Object unwrapOptional(Optional<?> optional) {
        return optional == null ? null : optional.orElse(null);
    }
}
