package androidx.fragment.app;

/**
 * Shared string building: appends the three parts to the given builder and gives its text.
 */
public final class ThreePartStrings {
    private ThreePartStrings() {
    }

    public static String append(StringBuilder builder, String first, String second, String third) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        return builder.toString();
    }
}
