// Stands in for the window library's presentation-session callback that merged lambda
// androidx.window.area.b_2 case 0 names; nothing in the app creates that case.
package androidx.window.area;

public interface WindowAreaPresentationSessionCallback {
}
