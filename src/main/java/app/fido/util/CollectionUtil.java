package app.fido.util;

import java.util.Collection;

/**
 * Null-safe checks on collections and byte replies.
 */
public final class CollectionUtil {

    private CollectionUtil() {
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    public static boolean isNotEmpty(byte[] bytes) {
        return bytes != null && bytes.length > 0;
    }

    /**
     * True when the reply is long enough to hold its two-byte result code.
     */
    public static boolean isValid(byte[] bytes) {
        return bytes != null && bytes.length >= 2;
    }

    /**
     * True when the two collections share at least one element; false when either is empty.
     */
    public static boolean containsAny(Collection<?> first, Collection<?> second) {
        if (!isNotEmpty(first) || !isNotEmpty(second)) {
            return false;
        }
        for (Object item : second) {
            if (first.contains(item)) {
                return true;
            }
        }
        return false;
    }
}
