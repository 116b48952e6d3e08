// Stand-in for the image SDK's AVIF decoder wrapper: the decoder itself is not served in this
// build; the wrapper only keeps whether an AVIF decoder was added to the pipeline.
package com.jd.mobile.image.utils;

public final class AvifDecoderUtil {
    private static volatile boolean hasAddAVIFDecoder;

    private AvifDecoderUtil() {
    }

    public static void setHasAddAVIFDecoder(boolean added) {
        hasAddAVIFDecoder = added;
    }

    /** The AVIF white-page check runs only when an AVIF decoder is in the pipeline. */
    public static boolean isWhitePageOpen() {
        return hasAddAVIFDecoder;
    }
}
