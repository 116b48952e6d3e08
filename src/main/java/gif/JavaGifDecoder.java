/*
 * Decodes a GIF with Android's Movie and hands it to Fresco as an animated image of equal-length
 * frames. decode reads the stream into a Movie and wraps it in MovieImage, which splits the
 * running time into FRAME_MS steps. Each frame it returns draws by seeking the one shared Movie to
 * its step's time, under a lock on that Movie.
 */
package gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;

import com.facebook.imagepipeline.animated.base.AnimatedDrawableFrameInfo;
import com.facebook.imagepipeline.animated.base.AnimatedImage;
import com.facebook.imagepipeline.animated.base.AnimatedImageFrame;
import com.facebook.imagepipeline.animated.base.AnimatedImageResult;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.QualityInfo;

import java.io.IOException;
import java.io.InputStream;

/**
 * GIF decoder that needs no native code: Android's {@link Movie} reads the GIF and Fresco gets it
 * as an animated image. Movie gives the running time but not the frames, so frames are taken at
 * fixed steps of {@link #FRAME_MS}.
 */
public class JavaGifDecoder implements ImageDecoder {
    /**
     * Length of every frame in ms: frame n shows the movie at n * 100 ms.
     */
    static final int FRAME_MS = 100;

    @Override
    public CloseableImage decode(EncodedImage encodedImage, int length, QualityInfo qualityInfo, ImageDecodeOptions options) {
        InputStream in = encodedImage.getInputStream();
        Movie movie;
        try {
            movie = in == null ? null : Movie.decodeStream(in);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        // A missing stream or one Movie cannot parse ends with an exception rather than a null
        // image.
        if (movie == null) {
            throw new IllegalArgumentException("not a GIF the decoder can read");
        }
        return new CloseableAnimatedImage(AnimatedImageResult.forAnimatedImage(new MovieImage(movie)));
    }

    static final class MovieImage implements AnimatedImage {
        private final Movie movie;
        private final int frameCount;

        MovieImage(Movie movie) {
            this.movie = movie;
            // Rounds the duration up to whole frames, with at least one: 250 ms gives (250 + 99) /
            // 100 = 3 frames, and a duration of 0 still gives 1.
            this.frameCount = Math.max(1, (movie.duration() + FRAME_MS - 1) / FRAME_MS);
        }

        @Override public void dispose() { }
        @Override public int getWidth() { return movie.width(); }
        @Override public int getHeight() { return movie.height(); }
        @Override public int getFrameCount() { return frameCount; }
        /**
         * Reports the rounded-up length, so a 250 ms movie plays as 300 ms.
         */
        @Override public int getDuration() { return frameCount * FRAME_MS; }
        @Override public int getLoopCount() { return LOOP_COUNT_INFINITE; }
        @Override public boolean doesRenderSupportScaling() { return true; }
        /**
         * One full ARGB_8888 frame at 4 bytes per pixel: 100 by 50 gives 20,000.
         */
        @Override public int getSizeInBytes() { return movie.width() * movie.height() * 4; }
        @Override public Bitmap.Config getAnimatedBitmapConfig() { return Bitmap.Config.ARGB_8888; }

        @Override
        public int[] getFrameDurations() {
            int[] durations = new int[frameCount];
            java.util.Arrays.fill(durations, FRAME_MS);
            return durations;
        }

        @Override
        public AnimatedDrawableFrameInfo getFrameInfo(int frameNumber) {
            // Each frame covers the whole image from 0,0 and is drawn whole from the movie, so
            // nothing is blended with or cleared from the frame before.
            return new AnimatedDrawableFrameInfo(frameNumber, 0, 0, movie.width(), movie.height(),
                    AnimatedDrawableFrameInfo.BlendOperation.NO_BLEND, AnimatedDrawableFrameInfo.DisposalMethod.DISPOSE_DO_NOT);
        }

        @Override
        public AnimatedImageFrame getFrame(final int frameNumber) {
            return new AnimatedImageFrame() {
                @Override public void dispose() { }
                @Override public int getDurationMs() { return FRAME_MS; }
                @Override public int getWidth() { return movie.width(); }
                @Override public int getHeight() { return movie.height(); }
                @Override public int getXOffset() { return 0; }
                @Override public int getYOffset() { return 0; }

                @Override
                public void renderFrame(int width, int height, Bitmap bitmap) {
                    // All frames share one Movie whose current time is state, so setting the time
                    // and drawing must happen together under its lock.
                    synchronized (movie) {
                        // The time is kept within 0 to the duration, so a movie of duration 0
                        // always draws at time 0.
                        movie.setTime(Math.min(frameNumber * FRAME_MS, Math.max(0, movie.duration())));
                        Canvas canvas = new Canvas(bitmap);
                        // Cleared first so that transparent pixels do not keep what an earlier
                        // frame drew into this bitmap.
                        bitmap.eraseColor(0);
                        // Maps the movie's own size onto the requested size: 200 wide drawn into
                        // 100 scales by 0.5.
                        canvas.scale(width / (float) movie.width(), height / (float) movie.height());
                        movie.draw(canvas, 0, 0);
                    }
                }
            };
        }
    }
}
