/*
 * Builds a NinePatchDrawable from a bitmap by writing a nine-patch chunk by hand, with a one-pixel
 * stretch band on each axis. When attrs.height is absent and targetHeight differs from the bitmap
 * height by more than 0.1, the bitmap is first rescaled to that height with its aspect ratio kept.
 * The cap insets come from attrs.width and attrs.height: a fraction of the bitmap size when the
 * pair's second value is true, otherwise a plain value converted from dp unless
 * TaroNativeUtils.useCapChange() is set. Returns null when the bitmap is null, scaling fails, an
 * inset is out of range, or the platform rejects the chunk.
 */
package uiutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.taronative.utils.TaroNativeUtils;

import app.image2.ImageAttributes;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class NinePatchFactory {
    @Nullable
    public static NinePatchDrawable createNinePatch(@Nullable Bitmap bitmap, @NonNull Context ctx,
            @NonNull ImageAttributes attrs,
            float targetHeight) {
        NinePatchDrawable ninePatchDrawable = null;

        if (bitmap != null && attrs.height == null && targetHeight > 0
                && (float) bitmap.getHeight() != targetHeight) {
            float bitmapHeight = (float) bitmap.getHeight();
            targetHeight = Math.max(0, targetHeight);
            if (Math.abs(bitmapHeight - targetHeight) > 0.1f) {
                try {
                    int sourceWidth = bitmap.getWidth();
                    int sourceHeight = bitmap.getHeight();
                    Matrix scaleMatrix = new Matrix();
                    // Width scales by the same factor as height; for example, 100x50 scaled to a
                    // height of 80 becomes 160x80.
                    scaleMatrix.setRectToRect(
                            new RectF(0, 0, (float) sourceWidth, (float) sourceHeight),
                            new RectF(0, 0, (float) sourceWidth * targetHeight / (float) sourceHeight,
                                    targetHeight), Matrix.ScaleToFit.FILL);
                    var scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, sourceWidth, sourceHeight,
                            scaleMatrix, true);
                    bitmap = scaledBitmap;
                } catch (Throwable t) {
                    // Any scaling failure, including out-of-memory, drops the bitmap, so the
                    // method returns null.
                    bitmap = null;
                }
            }
        }

        if (bitmap != null) {
            int capInsets = 0;
            if (attrs.width != null) {
                if (attrs.width.second) {
                    var bitmapWidth = (float) bitmap.getWidth();
                    // For example, a width of 200 with a fraction of 0.25 gives an inset of 50.
                    capInsets = (int) (bitmapWidth * attrs.width.first);
                } else {
                    // When useCapChange() is true, the value is taken as pixels; otherwise dp2px
                    // converts it.
                    capInsets = TaroNativeUtils.useCapChange() ? attrs.width.first.intValue()
                            : (int) TaroNativeUtils.dp2px(attrs.width.first);
                }
            }

            var topInsetsLen = 0;
            if (attrs.height != null) {
                if (attrs.height.second) {
                    var b1 = (float) bitmap.getHeight();
                    var b2 = attrs.height.first * b1;
                    topInsetsLen = (int) b2;
                } else {
                    topInsetsLen = TaroNativeUtils.useCapChange() ? attrs.height.first.intValue()
                            : (int) TaroNativeUtils.dp2px(attrs.height.first);
                }
            }

            byte[] chunk = null;
            try {
                var bitmapWidth = bitmap.getWidth();
                var bitmapHeight = bitmap.getHeight();
                // Each inset must be smaller than the bitmap's size on its axis; an inset of zero
                // or less falls through to the full-span case below.
                if (bitmapWidth != 0 && bitmapHeight != 0 && capInsets < bitmapWidth
                        && topInsetsLen < bitmapHeight) {
                    int TICK_SIZE = 1;
                    int NO_COLOR = 1;
                    // 4 header bytes, 7 offset/padding ints, 4 div ints and 9 colors
                    var chunk0 = ByteBuffer
                            .allocate(84).order(
                                    ByteOrder.nativeOrder());
                    // Header: a flag byte of 1, two x-divs and two y-divs, which bound one band on
                    // each axis, and a count of 9 colors for the 3x3 grid.
                    byte onByte = Integer.valueOf(1).byteValue();
                    chunk0.put(onByte);
                    byte divX = Integer.valueOf(2).byteValue();
                    chunk0.put(divX);
                    chunk0.put(divX);
                    byte colorCount = Integer.valueOf(9).byteValue();
                    chunk0.put(colorCount);
                    // The seven ints, the offset and padding fields, are all left at zero.
                    chunk0.putInt(0);
                    chunk0.putInt(0);
                    chunk0.putInt(0);
                    chunk0.putInt(0);
                    chunk0.putInt(0);
                    chunk0.putInt(0);
                    chunk0.putInt(0);
                    // The stretch band is [inset, inset+1); for example, an inset of 50 gives
                    // 50..51. With no inset, the whole width [0, width) stretches.
                    if (capInsets > 0) {
                        chunk0.putInt(capInsets);
                        chunk0.putInt(TICK_SIZE + capInsets);
                    } else {
                        chunk0.putInt(0);
                        chunk0.putInt(bitmapWidth);
                    }
                    if (topInsetsLen > 0) {
                        chunk0.putInt(topInsetsLen);
                        chunk0.putInt(TICK_SIZE + topInsetsLen);
                    } else {
                        chunk0.putInt(0);
                        chunk0.putInt(bitmapHeight);
                    }

                    for (int i = 0; i < TICK_SIZE * 9; ++i) {
                        chunk0.putInt(NO_COLOR);
                    }
                    chunk = chunk0.array();
                    // NinePatch.isNinePatchChunk is the platform's own check; a rejected chunk
                    // makes the method return null.
                    if (!NinePatch.isNinePatchChunk(chunk)) {
                        chunk = null;
                    }
                }
            } catch (Throwable error) {
                error.printStackTrace();
                chunk = null;
            }

            if (chunk != null) {
                // The drawable uses the context's resources for density.
                var patch = new NinePatch(bitmap, chunk, null);
                ninePatchDrawable = new NinePatchDrawable(ctx.getResources(), patch);
            }
        }

        return ninePatchDrawable;
    }
}
