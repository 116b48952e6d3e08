package util;

/**
 * Array helpers of the bridge processors.
 */
public final class ArrayUtils {
    private ArrayUtils() {
    }

    public static boolean isNotEmpty(Object[] array) {
        return array != null && array.length > 0;
    }
}
