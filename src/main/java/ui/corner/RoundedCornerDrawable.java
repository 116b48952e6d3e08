/*
 * Draws a background clipped to a rounded rectangle, filling it with a solid colour and then
 * drawing a border on top. The public fields are set from outside before drawing. cornerRadii
 * shapes the clip, while the four per-corner radius fields shape a uniform border. When all four
 * border sides share one width and one colour, a single stroked shape is drawn; otherwise each
 * side is a filled band inside the clip. paint, clipPath and outlinePath are never created here,
 * so they must be assigned before draw, setAlpha or setColorFilter is called.
 */
package ui.corner;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class RoundedCornerDrawable extends Drawable {
    public int bottomColor;
    public int leftColor;
    public int rightColor;
    public int topColor;

    public int backgroundColor;

    public float bottomLeftRadius;
    public float bottomRightRadius;
    public float topLeftRadius;
    public float topRightRadius;

    /**
     * Holds x and y radii for each corner, clockwise from top-left, as Path.addRoundRect expects,
     * and needs at least eight values.
     */
    public float[] cornerRadii;
    public float bottomWidth;

    public float leftWidth;
    public float rightWidth;
    public float topWidth;

    /**
     * Shadow insets and corner sizes handed over by ViewBackgroundConfig.createBackground.
     */
    public int shadowTop;
    public int shadowBottom;
    public int shadowLeft;
    public int shadowRight;
    public float cornerTopLeft;
    public float cornerTopRight;
    public float cornerBottomLeft;
    public float cornerBottomRight;

    /**
     * One paint serves both fill and stroke. The stroke branch switches the style back to FILL at
     * the end, so the next background fill is not drawn as a stroke.
     */
    public Paint paint;
    public Path clipPath;
    public Path outlinePath;

    @Override
    public final void draw(@NonNull Canvas canvas) {
        // A new float rectangle is made from the integer bounds on every draw.
        RectF bounds = new RectF(this.getBounds());
        Path path = this.clipPath;
        path.reset();
        path.addRoundRect(bounds, this.cornerRadii, Path.Direction.CW);
        canvas.save();
        // Everything after this point, background and border alike, is clipped to the rounded
        // shape, and restore at the end removes the clip.
        canvas.clipPath(path);


        // Colour 0 is fully transparent, so the fill is skipped. The fill relies on the paint
        // style being FILL.
        if (this.backgroundColor != 0) {
            Paint paint = this.paint;
            paint.setColor(this.backgroundColor);
            canvas.drawRect(bounds, paint);
        }

        // The uniform branch needs a positive width, with all four widths equal and all four
        // colours equal. For example, widths 2,2,2,2 in one colour take this branch, while 2,2,2,3
        // take the per-side branch.
        if ((this.leftWidth > 0.0F) && (this.leftWidth == this.rightWidth) && (this.leftWidth == this.topWidth)
                && (this.leftWidth == this.bottomWidth) && (this.leftColor == this.rightColor)
                && (this.leftColor == this.topColor) && (this.leftColor == this.bottomColor))
        {
            this.paint.setColor(this.leftColor);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth(this.leftWidth);
            // With equal radii, the stroke rectangle is inset by half the width on each side, so
            // the whole stroke stays inside the bounds. For example, width 4 on bounds 0..100
            // strokes along 2..98.
            if ((this.topLeftRadius == this.bottomLeftRadius) && (this.topLeftRadius == this.topRightRadius)
                    && (this.topLeftRadius == this.bottomRightRadius))
            {
                //边框宽度、颜色和四个圆角都相同时，直接绘制圆角矩形
                canvas.drawRoundRect(bounds.left + this.leftWidth / 2, bounds.top + this.topWidth / 2,
                        bounds.right - this.rightWidth / 2, bounds.bottom - this.bottomWidth / 2,
                        this.topLeftRadius, this.topLeftRadius, this.paint);
            } else {
                Path tmpPath = new Path();
                //边框一样但四个圆角不一样
                float[] outerRadii = {this.topLeftRadius, this.topLeftRadius, this.topRightRadius, this.topRightRadius,
                        this.bottomRightRadius, this.bottomRightRadius, this.bottomLeftRadius, this.bottomLeftRadius};
                // With unequal radii the path follows the full bounds with no half-width inset, so
                // the outer half of the stroke is cut off by the clip.
                tmpPath.addRoundRect(bounds.left, bounds.top, bounds.right, bounds.bottom, outerRadii, Path.Direction.CW);
                canvas.drawPath(tmpPath, this.paint);
            }
            this.paint.setStyle(Paint.Style.FILL);
        } else {
            //边框宽度不一样,或者边框颜色不一样
            Path path2 = this.outlinePath;
            path2.reset();
            path2.addRoundRect(bounds, this.cornerRadii, Path.Direction.CW);
            // The top and bottom bands span the full width, and the left and right bands fit
            // between them, so the corner squares are painted by top and bottom. For example, on
            // bounds 0..100 with top 4 and left 2, the top band covers y 0..4 and the left band
            // covers x 0..2, y from 4 to 100 minus the bottom width.
            if (this.topWidth > 0.0F) {
                this.paint.setColor(this.topColor);
                canvas.drawRect(bounds.left, bounds.top, bounds.right,
                        bounds.top + this.topWidth, this.paint);
            }
            if (this.bottomWidth > 0.0F) {
                this.paint.setColor(this.bottomColor);
                canvas.drawRect(bounds.left, bounds.bottom - this.bottomWidth, bounds.right,
                        bounds.bottom, this.paint);
            }
            if (this.leftWidth > 0.0F) {
                this.paint.setColor(this.leftColor);
                canvas.drawRect(bounds.left, bounds.top + this.topWidth,
                        bounds.left + this.leftWidth, bounds.bottom - this.bottomWidth, this.paint);
            }
            if (this.rightWidth > 0.0F) {
                this.paint.setColor(this.rightColor);
                canvas.drawRect(bounds.right - this.rightWidth, bounds.top + this.topWidth,
                        bounds.right, bounds.bottom - this.bottomWidth, this.paint);
            }
        }
        canvas.restore();
    }

    @Override
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT.
        return -3;
    }

    @Override
    public final void setAlpha(int alpha) {
        // Alpha and colour filter both go to the single paint, so they affect the background fill
        // and the border alike.
        this.paint.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(@Nullable ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }
}
