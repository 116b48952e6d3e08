// Stand-in for the rendering engine's native component factory (engine not rebuilt): the registry of native
// component descriptors the engine's renderer is made with.
package com.zenvevik.core.react.fabric;

public class ComponentFactory {
}
