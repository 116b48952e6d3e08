package androidx.core.util;

/**
 * The default methods of Predicate as static helpers (R8 put them under this package; they are not
 * androidx): and, negate and or of a predicate.
 */
public final class f {
    private f() {
    }

    /** A predicate true when both first and other are true (other is not tested when first is false). */
    public static Predicate a(Predicate first, Predicate other) {
        if (other == null) {
            throw new NullPointerException("other");
        }
        return t -> first.test(t) && other.test(t);
    }

    /** A predicate true when first is false. */
    public static Predicate b(Predicate first) {
        return t -> !first.test(t);
    }

    /** A predicate true when first or other is true (other is not tested when first is true). */
    public static Predicate c(Predicate first, Predicate other) {
        if (other == null) {
            throw new NullPointerException("other");
        }
        return t -> first.test(t) || other.test(t);
    }
}
