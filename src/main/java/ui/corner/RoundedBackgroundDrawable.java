/*
 * Draws a background clipped to a rounded-rectangle path that each draw rebuilds from the shared
 * radius and per-corner overrides. Inside that clip it fills a linear gradient when more than one
 * gradient colour is set, else the colour when non-zero. A border whose four sides match in width
 * and colour is stroked along the path, possibly dashed or dotted; otherwise each side is filled
 * as a rectangle. Setters store values and call invalidateSelf; out-of-range positions are
 * ignored.
 */
package ui.corner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.taronative.base.TNContext;
import com.jd.taronative.utils.TaroNativeUtils;
import com.jd.taronative.utils.TaroValueUtils;

import org.json.JSONArray;

import java.util.Arrays;

/**
 * Background of a view group: a colour or linear gradient filled inside rounded corners, and a
 * border whose four sides (positions 0 left, 1 top, 2 right, 3 bottom) may differ in width and
 * colour, solid, dashed or dotted.
 */
public class RoundedBackgroundDrawable extends Drawable {

    /**
     * Ordered clockwise from top-left, as cornerRadii is indexed and as Path.addRoundRect takes
     * its radii.
     */
    public enum Corner { TOP_LEFT, TOP_RIGHT, BOTTOM_RIGHT, BOTTOM_LEFT }

    public enum BorderStyle2 { SOLID, DASHED, DOTTED }

    /** Gradient directions, named as GradientDrawable's orientations. */
    public enum GradientType { TOP_BOTTOM, TR_BL, RIGHT_LEFT, BR_TL, BOTTOM_TOP, BL_TR, LEFT_RIGHT, TL_BR }

    public int color;
    @Nullable
    public BorderStyle2 borderStyle;
    public boolean needUpdatePathForBorderRadius = true;
    /**
     * Lengths in px. A positive dashWidth dashes a uniform border even when the style is not
     * DASHED; a dash or gap of zero falls back to three times the border width.
     */
    public float dashGap;
    public float dashWidth;
    @Nullable
    public int[] gradientColors;
    @Nullable
    public float[] gradientPositions;
    @Nullable
    public GradientType gradientType;

    private final float[] borderWidths = new float[4];
    private final int[] borderColors = new int[4];
    /**
     * Indexed by Corner ordinal; NaN means the corner takes the shared radius, so 0 stays a real
     * square-corner override.
     */
    private final float[] cornerRadii = new float[4];
    private float radius = Float.NaN;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public RoundedBackgroundDrawable(Context context) {
        Arrays.fill(cornerRadii, Float.NaN);
    }

    /** Colour stops given as [colour, position] pairs fill colors and positions in order. */
    public static void parseGradient(TNContext context, int[] colors, float[] positions, JSONArray stops) {
        // Stops beyond the length of colors are dropped, and an entry that is not an array is
        // skipped, leaving its slot's colour and position unchanged.
        for (int i = 0; i < stops.length() && i < colors.length; i++) {
            JSONArray stop = stops.optJSONArray(i);
            if (stop == null) {
                continue;
            }
            colors[i] = TaroValueUtils.parseColorOrDefault(context, stop.optString(0));
            positions[i] = (float) stop.optDouble(1);
        }
    }

    /** The direction of a gradient ("to right", "45deg", ...); null for an empty one. */
    @Nullable
    public static GradientType parseGradientType(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        return GradientType.valueOf(TaroNativeUtils.enum2Orientation(type).name());
    }

    public void setBorderWidth(int position, float width) {
        if (position >= 0 && position < 4 && borderWidths[position] != width) {
            borderWidths[position] = width;
            needUpdatePathForBorderRadius = true;
            invalidateSelf();
        }
    }

    /** rgb is the colour without alpha (0xRRGGBB), alpha 0-255. */
    public void setBorderColor(int position, float rgb, float alpha) {
        if (position >= 0 && position < 4) {
            // rgb is truncated to int and masked to 24 bits, and alpha is shifted into the top
            // byte; every 24-bit value fits a float exactly. Example: rgb 0xFF0000 with alpha 128
            // gives 0x80FF0000.
            borderColors[position] = ((int) alpha << 24) | ((int) rgb & 0xFFFFFF);
            invalidateSelf();
        }
    }

    public void setRadius(float radius) {
        if (this.radius != radius) {
            this.radius = radius;
            needUpdatePathForBorderRadius = true;
            invalidateSelf();
        }
    }

    /** position is a Corner ordinal. */
    public void setCornerRadius(float radius, int position) {
        if (position >= 0 && position < 4 && cornerRadii[position] != radius) {
            cornerRadii[position] = radius;
            needUpdatePathForBorderRadius = true;
            invalidateSelf();
        }
    }

    public float getRadius() {
        return Float.isNaN(radius) ? 0f : radius;
    }

    /** The corner's own radius, or defaultRadius when the corner has none. */
    public float getCornerRadius(float defaultRadius, Corner corner) {
        float value = cornerRadii[corner.ordinal()];
        return Float.isNaN(value) ? defaultRadius : value;
    }

    /** The border widths as insets (left, top, right, bottom). */
    public RectF getPadding() {
        return new RectF(borderWidths[0], borderWidths[1], borderWidths[2], borderWidths[3]);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect b = getBounds();
        RectF bounds = new RectF(b);
        float r = getRadius();
        float tl = getCornerRadius(r, Corner.TOP_LEFT);
        float tr = getCornerRadius(r, Corner.TOP_RIGHT);
        float br = getCornerRadius(r, Corner.BOTTOM_RIGHT);
        float bl = getCornerRadius(r, Corner.BOTTOM_LEFT);
        path.rewind();
        // Radii go as x,y pairs per corner, so each corner is circular. Example: radius 8 with
        // only TOP_LEFT set to 0 gives {0,0,8,8,8,8,8,8}.
        path.addRoundRect(bounds, new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
        needUpdatePathForBorderRadius = false;

        // The clip keeps the fill and the side rectangles inside the rounded corners; restore at
        // the end drops it.
        canvas.save();
        canvas.clipPath(path);
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        // LinearGradient needs at least two colours, so a single one falls to the solid colour;
        // colour 0 draws no fill.
        if (gradientColors != null && gradientColors.length > 1) {
            paint.setShader(gradient(bounds));
            canvas.drawRect(bounds, paint);
            paint.setShader(null);
        } else if (color != 0) {
            paint.setColor(color);
            canvas.drawRect(bounds, paint);
        }

        float left = borderWidths[0];
        boolean uniform = left == borderWidths[1] && left == borderWidths[2] && left == borderWidths[3]
                && borderColors[0] == borderColors[1] && borderColors[0] == borderColors[2]
                && borderColors[0] == borderColors[3];
        if (uniform && left > 0) {
            paint.setStyle(Paint.Style.STROKE);
            // A stroke is centred on the path and its outer half is clipped away, so doubling the
            // width leaves the set width visible. Example: width 2 strokes 4 px, 2 px of them
            // inside.
            paint.setStrokeWidth(left * 2);
            paint.setColor(borderColors[0]);
            paint.setPathEffect(dashEffect(left));
            canvas.drawPath(path, paint);
        } else if (!uniform) {
            paint.setStyle(Paint.Style.FILL);
            // Left and right fit between top and bottom so the corners are not painted twice.
            // Example: bounds 100 by 50 with top 2 and bottom 4 put the top at y 0-2, the bottom
            // at y 46-50 and both sides at y 2-46.
            drawSide(canvas, 1, bounds.left, bounds.top, bounds.right, bounds.top + borderWidths[1]);
            drawSide(canvas, 3, bounds.left, bounds.bottom - borderWidths[3], bounds.right, bounds.bottom);
            drawSide(canvas, 0, bounds.left, bounds.top + borderWidths[1], bounds.left + borderWidths[0], bounds.bottom - borderWidths[3]);
            drawSide(canvas, 2, bounds.right - borderWidths[2], bounds.top + borderWidths[1], bounds.right, bounds.bottom - borderWidths[3]);
        }
        canvas.restore();
    }

    private void drawSide(Canvas canvas, int position, float l, float t, float r, float b) {
        if (borderWidths[position] > 0) {
            paint.setColor(borderColors[position]);
            canvas.drawRect(l, t, r, b, paint);
        }
    }

    @Nullable
    private DashPathEffect dashEffect(float width) {
        // Dotted: dash and gap both equal the border width, for example 2 on and 2 off.
        if (borderStyle == BorderStyle2.DOTTED) {
            return new DashPathEffect(new float[]{width, width}, 0);
        }
        // Example: DASHED at width 2 with no dashWidth or dashGap gives 6 on, 6 off; dashWidth 5
        // alone gives 5 on, 6 off.
        if (borderStyle == BorderStyle2.DASHED || dashWidth > 0) {
            float on = dashWidth > 0 ? dashWidth : width * 3;
            float off = dashGap > 0 ? dashGap : width * 3;
            return new DashPathEffect(new float[]{on, off}, 0);
        }
        return null;
    }

    private Shader gradient(RectF r) {
        GradientDrawable.Orientation o = gradientType != null
                ? GradientDrawable.Orientation.valueOf(gradientType.name())
                : GradientDrawable.Orientation.TOP_BOTTOM;
        // Starts as top-left to bottom-left, which is TOP_BOTTOM, and each case moves the end
        // points to the sides its name gives. Example: TL_BR on 0,0 to 100,50 runs from 0,0 to
        // 100,50.
        float x0 = r.left, y0 = r.top, x1 = r.left, y1 = r.bottom;
        switch (o) {
            case LEFT_RIGHT: x1 = r.right; y1 = r.top; break;
            case RIGHT_LEFT: x0 = r.right; x1 = r.left; y1 = r.top; break;
            case BOTTOM_TOP: y0 = r.bottom; y1 = r.top; break;
            case TL_BR: x1 = r.right; break;
            case BR_TL: x0 = r.right; y0 = r.bottom; y1 = r.top; break;
            case TR_BL: x0 = r.right; break;
            case BL_TR: y0 = r.bottom; x1 = r.right; y1 = r.top; break;
            default: break;
        }
        // Positions are used only when their count matches the colours; otherwise LinearGradient
        // spaces the colours evenly.
        float[] positions = gradientPositions != null && gradientPositions.length == gradientColors.length
                ? gradientPositions : null;
        return new LinearGradient(x0, y0, x1, y1, gradientColors, positions, Shader.TileMode.CLAMP);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Corners outside the rounded path stay undrawn, so the drawable is never reported opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
