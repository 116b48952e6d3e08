// Stand-in for the rendering engine's native module delegate (engine not rebuilt): only its builder is handed on.
package com.zenvevik.core.react.defaults;

public class DefaultTurboModuleManagerDelegate {
    public static class Builder {
    }
}
