// Stands in for the Room-internal auto-closer whose members merged lambda(s) androidx.room.a_2/b_2 case 0 name;
// nothing in the app creates those cases.
package androidx.room;

public class AutoCloser {
    public static void a(AutoCloser closer) {
    }

    public static void b(AutoCloser closer) {
    }
}
