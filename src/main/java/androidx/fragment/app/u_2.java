package androidx.fragment.app;

/**
 * Shared string building: appends the three parts to the given builder and gives its text.
 */
public final class u_2 {
    private u_2() {
    }

    public static String b(StringBuilder builder, String first, String second, String third) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        return builder.toString();
    }
}
