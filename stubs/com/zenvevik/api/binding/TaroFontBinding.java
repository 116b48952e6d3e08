// Stand-in for the Taro engine's font binding (engine not rebuilt): the host's font provider, registered by type.
package com.zenvevik.api.binding;

public interface TaroFontBinding {
}
