// Stands in for the bundled script engine's internal DevMenuModule whose member(s) merged lambda(s)
// androidx.room.s name; nothing in the app creates those cases.
package com.zenvevik.core.react.modules.debug;

public class DevMenuModule {
    public static void a(DevMenuModule module) {
    }
}
