// Stands in for the bundled script engine's dev-support error-box module that merged lambda
// androidx.window.area.b_2 case 4 names; nothing in the app creates that case.
package com.zenvevik.core.react.devsupport;

public class LogBoxModule {
    public static void c(LogBoxModule module) {
    }

    /** The error-box step that UiActionTask mode 3 names; without the engine there is no error box. */
    public static void b(LogBoxModule module) {
    }

    /** The error-box step that FloatViewRunnable kind 2 names; without the engine there is no error box. */
    public static void a(LogBoxModule module) {
    }
}
