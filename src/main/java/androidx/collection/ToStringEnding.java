package androidx.collection;

/**
 * Shared ending of the app's toString methods: appends the last value and the closing character.
 */
public final class ToStringEnding {
    private ToStringEnding() {
    }

    public static String append(char end, String value, StringBuilder builder) {
        builder.append(value);
        builder.append(end);
        return builder.toString();
    }
}
