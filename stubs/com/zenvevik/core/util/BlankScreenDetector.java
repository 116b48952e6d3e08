// Stand-in for the Taro engine's blank-screen detector (engine not rebuilt): draws the page view into a small
// bitmap and calls the page blank when nearly every pixel is the background colour. The delay, sample size
// and share are placeholders: the engine's own values are not known here.
package com.zenvevik.core.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.lang.ref.WeakReference;

public final class BlankScreenDetector {
    /** How long after the load a page is checked, in milliseconds. */
    public static int detectDelayMs = 3000;

    private static final int SAMPLE_SIZE = 64;
    private static final float BLANK_SHARE = 0.95f;

    /** The colour an empty page shows; white unless the page is dark. */
    public int backgroundColor = 0xFFFFFFFF;

    /** Whether a blank page found again on the recheck is reported as fatal. */
    public boolean fatalOnBlank = false;

    public static final class Result {
        public boolean isBlank;
        public float blankShare;
        public int detectTimeMs;

        @Override
        public String toString() {
            return "BlankScreenDetector.Result{isBlank=" + isBlank + ", blankShare=" + blankShare
                    + ", detectTimeMs=" + detectTimeMs + "}";
        }
    }

    public Result detect(WeakReference<View> viewReference) {
        Result result = new Result();
        View view = viewReference == null ? null : viewReference.get();
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return result;
        }
        Bitmap bitmap = Bitmap.createBitmap(SAMPLE_SIZE, SAMPLE_SIZE, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(backgroundColor);
            canvas.scale((float) SAMPLE_SIZE / view.getWidth(), (float) SAMPLE_SIZE / view.getHeight());
            view.draw(canvas);
            int[] pixels = new int[SAMPLE_SIZE * SAMPLE_SIZE];
            bitmap.getPixels(pixels, 0, SAMPLE_SIZE, 0, 0, SAMPLE_SIZE, SAMPLE_SIZE);
            int background = 0;
            for (int pixel : pixels) {
                if (pixel == backgroundColor) {
                    background++;
                }
            }
            result.blankShare = (float) background / pixels.length;
            result.isBlank = result.blankShare >= BLANK_SHARE;
        } finally {
            bitmap.recycle();
        }
        return result;
    }
}
