// Stand-in for the engine's read-only key-value buffer (engine not rebuilt): the entry-to-text step of its
// joined text form, which merged lambda com.jd.mobile.image.MappingFunction case 1 names; nothing in the app
// creates that case.
package com.zenvevik.core.react.common.mapbuffer;

public class ReadableMapBuffer {
    public static String a(MapBuffer.Entry entry) {
        return String.valueOf(entry);
    }
}
