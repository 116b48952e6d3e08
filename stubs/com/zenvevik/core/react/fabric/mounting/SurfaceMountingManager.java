// Stands in for the bundled script engine's internal SurfaceMountingManager whose member(s) merged lambda(s)
// androidx.room.e and DeferredViewTask (kind 1) name; nothing in the app creates those cases.
package com.zenvevik.core.react.fabric.mounting;

import android.view.View;

public class SurfaceMountingManager {
    public static void runScheduled(SurfaceMountingManager manager) {
    }

    public static void a(SurfaceMountingManager manager, View view) {
    }
}
