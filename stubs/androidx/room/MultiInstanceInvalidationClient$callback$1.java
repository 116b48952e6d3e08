// Stands in for the Room-internal invalidation callback of the multi-instance client that merged
// lambda androidx.room.f case 0 names; nothing in the app creates that case.
package androidx.room;

public class MultiInstanceInvalidationClient$callback$1 {
    public static void m(MultiInstanceInvalidationClient client, String[] tables) {
    }
}
