// Stand-in for the rendering engine's renderer (engine not rebuilt): only its type is used by the host here.
package com.zenvevik.core.react.fabric;

public class FabricUIManager {
}
