// Stands in for the bundled script engine's surface view whose member merged lambda
// androidx.window.area.b_2 names for its last case; nothing in the app creates that case.
package com.zenvevik.core.react.runtime;

public class ReactSurfaceView {
    public static void a(ReactSurfaceView view) {
    }
}
