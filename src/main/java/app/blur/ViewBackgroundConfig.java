/*
 * Builds a RoundedCornerDrawable from the public style fields and installs it as a view's
 * background. createBackground copies the fill color, corner*, shadow* and radius* values into a
 * new drawable and sets it on the view. applyBackground first overwrites radius* with the *Radius
 * fields, calls createBackground, then reads the drawable back from the view. It then sets
 * per-side border widths and colors, using borderWidth and borderColor for any side left at zero,
 * and adds a dash effect when dashWidth is positive.
 */
package app.blur;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.json.JSONArray;

import ui.corner.RoundedCornerDrawable;

/**
 * View背景的配置参数
 */
public final class ViewBackgroundConfig {

    public boolean fillEnabled;
    public boolean strokeEnabled;

    /**
     * 背景颜色
     */
    public int backgroundColor;

    public boolean shadowEnabled;

    public int strokeColor;

    /**
     * 阴影参数
     */
    public int shadowTop;
    public int shadowBottom;
    public int shadowLeft;
    public int shadowRight;

    public float strokeWidth;

    /**
     * Copied as-is into the drawable's corner* fields; unlike radius*, these do not affect
     * cornerRadii.
     */
    public float cornerTopLeft;
    public float cornerTopRight;
    public float cornerBottomLeft;
    public float cornerBottomRight;

    /**
     * 四角半径
     */
    public float radiusTopLeft;
    public float radiusTopRight;
    public float radiusBottomLeft;
    public float radiusBottomRight;

    /**
     * 虚线
     */
    public float dashWidth;
    public float dashGap;
    public JSONArray dashPattern;

    /**
     * Taro Native 边框：isEmpty 为 true 时没有背景和边框，colorOnly 为 true 时只有背景色，hasBgImage 为背景图
     */
    public boolean isEmpty;
    public boolean colorOnly;
    public boolean hasBgImage;
    public JSONArray gradientColors;

    /**
     * A per-side color of 0 counts as unset, so a side cannot be given fully transparent black
     * while borderColor is nonzero.
     */
    public int borderColor;
    public int borderTopColor;
    public int borderBottomColor;
    public int borderLeftColor;
    public int borderRightColor;

    /**
     * A per-side width of 0 counts as unset, so a side cannot be made zero-width while borderWidth
     * is nonzero.
     */
    public float borderWidth;
    public float borderTopWidth;
    public float borderBottomWidth;
    public float borderLeftWidth;
    public float borderRightWidth;

    /**
     * applyBackground copies these into radius* before building, so they win over any radius*
     * value set directly.
     */
    public float topLeftRadius;
    public float topRightRadius;
    public float bottomLeftRadius;
    public float bottomRightRadius;

    /**
     * 四边边框不一致时按边绘制：各边未设的宽度和颜色取 borderWidth、borderColor
     */
    public final void applyBackground(View view) {
        // This must happen before createBackground, which reads only the radius* fields.
        radiusTopLeft = topLeftRadius;
        radiusTopRight = topRightRadius;
        radiusBottomLeft = bottomLeftRadius;
        radiusBottomRight = bottomRightRadius;
        createBackground(view);
        // The cast holds because createBackground has just installed a RoundedCornerDrawable on
        // this view.
        RoundedCornerDrawable drawable = (RoundedCornerDrawable) view.getBackground();
        // Example: borderTopWidth 0 and borderWidth 2 gives topWidth 2, while borderTopWidth 3
        // keeps 3.
        drawable.topWidth = borderTopWidth != 0 ? borderTopWidth : borderWidth;
        drawable.bottomWidth = borderBottomWidth != 0 ? borderBottomWidth : borderWidth;
        drawable.leftWidth = borderLeftWidth != 0 ? borderLeftWidth : borderWidth;
        drawable.rightWidth = borderRightWidth != 0 ? borderRightWidth : borderWidth;
        drawable.topColor = borderTopColor != 0 ? borderTopColor : borderColor;
        drawable.bottomColor = borderBottomColor != 0 ? borderBottomColor : borderColor;
        drawable.leftColor = borderLeftColor != 0 ? borderLeftColor : borderColor;
        drawable.rightColor = borderRightColor != 0 ? borderRightColor : borderColor;
        // The dash is set on the same paint that createBackground made, with intervals {dashWidth,
        // dashGap} and phase 0; without a positive dashWidth the paint stays solid.
        if (dashWidth > 0) {
            drawable.paint.setPathEffect(new DashPathEffect(new float[]{dashWidth, dashGap}, 0));
        }
    }

    /**
     * 按当前配置创建背景并设置到view上
     */
    public final void createBackground(View view) {
        // Each call makes a new drawable, so nothing from an earlier background carries over.
        RoundedCornerDrawable drawable = new RoundedCornerDrawable();
        // The zeros set here are all overwritten below from the config; only paint, clipPath and
        // outlinePath keep the fresh values made in this block.
        drawable.cornerRadii = new float[8];
        drawable.shadowTop = 0;
        drawable.shadowBottom = 0;
        drawable.shadowLeft = 0;
        drawable.shadowRight = 0;
        drawable.cornerTopLeft = 0.0F;
        drawable.cornerTopRight = 0.0F;
        drawable.cornerBottomLeft = 0.0F;
        drawable.cornerBottomRight = 0.0F;
        drawable.topLeftRadius = 0.0F;
        drawable.topRightRadius = 0.0F;
        drawable.bottomLeftRadius = 0.0F;
        drawable.bottomRightRadius = 0.0F;
        drawable.backgroundColor = 0;
        // This paint is kept on the drawable, and applyBackground later adds the dash effect to
        // it.
        Paint paint = drawable.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        drawable.clipPath = new Path();
        drawable.outlinePath = new Path();
        paint.setStyle(Paint.Style.FILL);

        // 背景颜色
        drawable.backgroundColor = backgroundColor;

        // corner* and radius* are copied separately; only the radius* values feed cornerRadii.
        drawable.cornerBottomLeft = cornerBottomLeft;
        drawable.cornerTopLeft = cornerTopLeft;
        drawable.cornerBottomRight = cornerBottomRight;
        drawable.cornerTopRight = cornerTopRight;

        drawable.shadowLeft = shadowLeft;
        drawable.shadowTop = shadowTop;
        drawable.shadowRight = shadowRight;
        drawable.shadowBottom = shadowBottom;

        // cornerRadii stores an x,y pair per corner with the same value in both, so the corners
        // are circular. For example, radiusTopLeft 8 puts 8 at indexes 0 and 1.
        drawable.topLeftRadius = radiusTopLeft;
        drawable.topRightRadius = radiusTopRight;
        drawable.bottomLeftRadius = radiusBottomLeft;
        drawable.bottomRightRadius = radiusBottomRight;
        // 顺序：左上、右上、右下、左下
        drawable.cornerRadii = new float[]{
                radiusTopLeft, radiusTopLeft,
                radiusTopRight, radiusTopRight,
                radiusBottomRight, radiusBottomRight,
                radiusBottomLeft, radiusBottomLeft
        };
        // This replaces any earlier background; applyBackground relies on getBackground returning
        // this drawable.
        view.setBackground(drawable);
    }
}
