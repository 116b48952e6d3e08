// Stands in for the bundled script engine's internal BridgeDevSupportManager whose member(s) merged lambda(s)
// androidx.window.embedding.e name; nothing in the app creates those cases.
package com.zenvevik.core.react.devsupport;

public class BridgeDevSupportManager {
    public static void handleBundleLoaded(BridgeDevSupportManager manager) {
    }
}
