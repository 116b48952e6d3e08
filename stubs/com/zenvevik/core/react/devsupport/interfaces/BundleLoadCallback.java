// Stands in for the bundled script engine's bundle-load callback that merged lambda
// androidx.window.embedding.e implements; nothing in the app hands that lambda to the engine.
package com.zenvevik.core.react.devsupport.interfaces;

public interface BundleLoadCallback {
    void onSuccess();

    void onError(Exception cause);
}
