// Stand-in for the engine's key-value buffer interface (engine not rebuilt): only its entry type, which merged lambda
// com.jd.mobile.image.MappingFunction case 1 names; nothing in the app creates that case.
package com.zenvevik.core.react.common.mapbuffer;

public interface MapBuffer {
    interface Entry {
    }
}
