// Stands in for the bundled script engine's internal DevLoadingModule whose member(s) merged lambda(s)
// androidx.room.c_2 and MultiActionTask name; nothing in the app creates those cases.
package com.zenvevik.core.react.modules.devloading;

public class DevLoadingModule {
    public static void runScheduled(DevLoadingModule module) {
    }

    /** Shows a dev loading message: there is no dev loading view in this build, so nothing shows. */
    public static void showMessage(DevLoadingModule module, String message) {
    }
}
