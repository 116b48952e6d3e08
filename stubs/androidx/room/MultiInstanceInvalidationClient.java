// Stands in for the Room-internal multi-instance invalidation client whose members merged lambda(s) androidx.room.d/e case 0 name;
// nothing in the app creates those cases.
package androidx.room;

public class MultiInstanceInvalidationClient {
    public static void a(MultiInstanceInvalidationClient client) {
    }

    public static void b(MultiInstanceInvalidationClient client) {
    }
}
