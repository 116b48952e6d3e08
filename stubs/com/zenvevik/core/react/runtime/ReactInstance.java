// Stand-in for the rendering engine's running instance (engine not rebuilt): only its type is used by the host.
package com.zenvevik.core.react.runtime;

public class ReactInstance {
}
