// Stands in for the Room-internal invalidation tracker whose members merged lambda(s) androidx.room.c_2 case 0 name;
// nothing in the app creates those cases.
package androidx.room;

public class InvalidationTracker {
    public static void a(InvalidationTracker tracker) {
    }
}
