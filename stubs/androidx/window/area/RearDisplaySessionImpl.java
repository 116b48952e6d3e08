// Stands in for the window library's internal rear-display session that merged lambda
// androidx.window.area.e case 0 names; nothing in the app creates that case.
package androidx.window.area;

public class RearDisplaySessionImpl {
}
