package app.blur;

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
     * 按当前配置创建背景并设置到view上
     */
    public final void createBackground(View view) {
        // Every drawable field is reset to defaults first; the assignments below overwrite them.
        RoundedCornerDrawable drawable = new RoundedCornerDrawable();
        // Eight values, one x,y pair per corner, e.g. radiusTopLeft 8 starts the array with 8, 8.
        drawable.radii = new float[8];
        drawable.shadowTop = 0;
        drawable.shadowBottom = 0;
        drawable.shadowLeft = 0;
        drawable.shadowRight = 0;
        drawable.cornerTopLeft = 0.0F;
        drawable.cornerTopRight = 0.0F;
        drawable.cornerBottomLeft = 0.0F;
        drawable.cornerBottomRight = 0.0F;
        drawable.radiusTopLeft = 0.0F;
        drawable.radiusTopRight = 0.0F;
        drawable.radiusBottomLeft = 0.0F;
        drawable.radiusBottomRight = 0.0F;
        drawable.backgroundColor = 0;
        // Anti-aliased fill paint; no stroke or dash setting is applied to it here.
        Paint paint = drawable.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        drawable.path = new Path();
        drawable.borderPath = new Path();
        paint.setStyle(Paint.Style.FILL);

        // 背景颜色
        drawable.backgroundColor = backgroundColor;

        // corner* and radius* are copied separately; only the radius* values feed radii.
        drawable.cornerBottomLeft = cornerBottomLeft;
        drawable.cornerTopLeft = cornerTopLeft;
        drawable.cornerBottomRight = cornerBottomRight;
        drawable.cornerTopRight = cornerTopRight;

        drawable.shadowLeft = shadowLeft;
        drawable.shadowTop = shadowTop;
        drawable.shadowRight = shadowRight;
        drawable.shadowBottom = shadowBottom;

        drawable.radiusTopLeft = radiusTopLeft;
        drawable.radiusTopRight = radiusTopRight;
        drawable.radiusBottomLeft = radiusBottomLeft;
        drawable.radiusBottomRight = radiusBottomRight;
        // 顺序：左上、右上、右下、左下
        drawable.radii = new float[]{
                radiusTopLeft, radiusTopLeft,
                radiusTopRight, radiusTopRight,
                radiusBottomRight, radiusBottomRight,
                radiusBottomLeft, radiusBottomLeft
        };
        // A new drawable is built on every call, so later config changes need another
        // createBackground call.
        view.setBackground(drawable);
    }
}
