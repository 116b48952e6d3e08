package androidx.appcompat.view.menu;

/**
 * Outlined string builders.
 */
public final class b_2 {

    private b_2() {
    }

    /** A builder holding {@code first + second}, to append to. */
    public static StringBuilder d(String first, String second) {
        StringBuilder builder = new StringBuilder();
        builder.append(first);
        builder.append(second);
        return builder;
    }

    /** {@code prefix + number}. */
    public static String c(int number, String prefix) {
        return prefix + number;
    }
}
