// Stands in for the bundled script engine's internal SurfaceMountingManager whose member(s) merged lambda(s)
// androidx.room.e name; nothing in the app creates those cases.
package com.zenvevik.core.react.fabric.mounting;

public class SurfaceMountingManager {
    public static void runScheduled(SurfaceMountingManager manager) {
    }
}
