// Stand-in for the bundled script engine's UI-manager factory hook (engine not rebuilt): the app
// says which UI manager a script context gets.
package com.zenvevik.core.react.bridge;

public interface UIManagerProvider {
    UIManager createUIManager(ReactApplicationContext reactContext);
}
