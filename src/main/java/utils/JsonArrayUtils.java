package utils;

/**
 * Null check of a required value (a system service, a listener).
 */
public final class JsonArrayUtils {
    private JsonArrayUtils() {
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException("required value is null");
        }
    }
}
