// Stand-in for the image SDK's own custom image format codec (the codec is not served): the format
// is declared, but its checker recognizes no header, so the decoder and the drawable factory are
// never reached.
package customformat;

import android.graphics.drawable.Drawable;

import com.facebook.imageformat.ImageFormat;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.QualityInfo;

public final class FileChecksum {
    public static final ImageFormat FORMAT = new ImageFormat("CUSTOM_FORMAT", "custom");

    /** Format checker: no header is this format's. */
    public static final class Decoder implements ImageFormat.FormatChecker {
        @Override
        public int getHeaderSize() {
            return 0;
        }

        @Override
        public ImageFormat determineFormat(byte[] headerBytes, int headerSize) {
            return null;
        }
    }

    /** Decoder of the format; unreachable, since the checker never reports the format. */
    public static final class DecoderOptions implements com.facebook.imagepipeline.decoder.ImageDecoder {
        @Override
        public CloseableImage decode(EncodedImage encodedImage, int length, QualityInfo qualityInfo, ImageDecodeOptions options) {
            throw new UnsupportedOperationException("custom image format codec not available");
        }
    }

    /** Drawable factory of the format's images; there are none. */
    public static final class DrawableFactory implements com.facebook.imagepipeline.drawable.DrawableFactory {
        @Override
        public boolean supportsImageType(CloseableImage image) {
            return false;
        }

        @Override
        public Drawable createDrawable(CloseableImage image) {
            return null;
        }
    }
}
