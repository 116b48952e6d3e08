package androidx.core.content;

/**
 * R8-outlined helpers of the app that were placed under this library package. Only the members
 * that compiled callers use are here.
 */
public final class d {
    private d() {
    }

    /** The three strings joined in order (the outlined {@code a + b + c}). */
    public static String b(String a, String b, String c) {
        return a + b + c;
    }
}
