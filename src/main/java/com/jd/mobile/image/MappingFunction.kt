/*
 * Maps one argument by a fixed mode: it strips a webp suffix from a string, passes a MapBuffer
 * entry to ReadableMapBuffer.a, or returns a Map.Entry key as a String.
 */
package com.jd.mobile.image

import com.zenvevik.core.react.common.mapbuffer.MapBuffer
import com.zenvevik.core.react.common.mapbuffer.ReadableMapBuffer

// Function1 whose mapping is selected by [kind].
class MappingFunction(val kind: Int) : (Any?) -> Any? {
    /**
     * An argument of the wrong type, or null, fails its cast with an exception. Any kind other
     * than 0 or 1 takes the entry-key branch.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 ->ImageDisplayProcessor.removeWebpSuffix(p1 as String)
        1 ->ReadableMapBuffer.a(p1 as MapBuffer.Entry)
        else ->(p1 as Map.Entry<*, *>).key as String}
}
