// Stands in for the bundled script engine's frame-rate debug callback that merged lambdas
// androidx.activity.n_2 case 7 and o_2 case 4 name; nothing in the app creates those cases.
package com.zenvevik.core.react.modules.debug;

public class FpsDebugFrameCallback {
    public static void runPosted(FpsDebugFrameCallback callback) {
    }

    public static void runPostedFollowUp(FpsDebugFrameCallback callback) {
    }
}
