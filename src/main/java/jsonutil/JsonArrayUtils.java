package jsonutil;

/**
 * Null checks for JSON arrays read from view operations.
 */
public final class JsonArrayUtils {

    private JsonArrayUtils() {
    }

    /** Returns value, or throws AssertionError when it is null. */
    public static <T> T assertNotNull(T value) {
        if (value == null) {
            throw new AssertionError("Expected object to not be null!");
        }
        return value;
    }
}
