// Stands in for the bundled script engine's internal DevSettingsModule whose member(s) merged lambda(s)
// androidx.room.t_2 name; nothing in the app creates those cases.
package com.zenvevik.core.react.modules.debug;

public class DevSettingsModule {
    public static void b(DevSettingsModule module) {
    }
}
