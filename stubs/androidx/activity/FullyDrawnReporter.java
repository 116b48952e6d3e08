// Stands in for the library-internal member of the activity library that merged lambda
// androidx.activity.o_2 case 0 names; nothing in the app creates that case.
package androidx.activity;

public class FullyDrawnReporter {
    public static void a(FullyDrawnReporter reporter) {
    }
}
