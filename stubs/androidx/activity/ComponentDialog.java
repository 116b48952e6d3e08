// Stands in for the library-internal member of the activity library that merged lambda
// androidx.activity.n_2 case 0 names; nothing in the app creates that case.
package androidx.activity;

public class ComponentDialog {
    public static void a(ComponentDialog dialog) {
    }
}
