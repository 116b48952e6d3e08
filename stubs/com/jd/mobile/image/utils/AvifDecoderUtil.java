// Stand-in for the image SDK's AVIF decoder wrapper: the decoder itself is not served in this
// build, so AVIF decoding is reported off and its checkers and decoders are never registered; the
// wrapper only keeps whether an AVIF decoder was added to the pipeline.
package com.jd.mobile.image.utils;

import com.facebook.imageformat.ImageFormat;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.QualityInfo;

public final class AvifDecoderUtil {
    public static final ImageFormat AVIS_FORMAT = new ImageFormat("AVIS", "avis");

    private static volatile boolean hasAddAVIFDecoder;

    private AvifDecoderUtil() {
    }

    /** No AVIF decoder in this build. */
    public static boolean isAVIFEnable() {
        return false;
    }

    public static void setHasAddAVIFDecoder(boolean added) {
        hasAddAVIFDecoder = added;
    }

    /** The AVIF white-page check runs only when an AVIF decoder is in the pipeline. */
    public static boolean isWhitePageOpen() {
        return hasAddAVIFDecoder;
    }

    /** AVIF format checker: recognizes no header. */
    public static final class AvifDecoder implements ImageFormat.FormatChecker {
        @Override
        public int getHeaderSize() {
            return 0;
        }

        @Override
        public ImageFormat determineFormat(byte[] headerBytes, int headerSize) {
            return null;
        }
    }

    /** AVIF decoder with its decode thread count; unavailable. */
    public static final class AvifOptions implements ImageDecoder {
        public int threads;

        @Override
        public CloseableImage decode(EncodedImage encodedImage, int length, QualityInfo qualityInfo, ImageDecodeOptions options) {
            throw new UnsupportedOperationException("AVIF decoder not available");
        }
    }

    /** AVIS (AVIF image sequence) format checker: recognizes no header. */
    public static final class AvisDecoder implements ImageFormat.FormatChecker {
        @Override
        public int getHeaderSize() {
            return 0;
        }

        @Override
        public ImageFormat determineFormat(byte[] headerBytes, int headerSize) {
            return null;
        }
    }

    /** AVIS decoder; unavailable. */
    public static final class AvisOptions implements ImageDecoder {
        @Override
        public CloseableImage decode(EncodedImage encodedImage, int length, QualityInfo qualityInfo, ImageDecodeOptions options) {
            throw new UnsupportedOperationException("AVIS decoder not available");
        }
    }
}
