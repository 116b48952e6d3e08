// Stand-in for the bundled script engine's UI manager (engine not rebuilt).
package com.zenvevik.core.react.bridge;

public interface UIManager {
}
