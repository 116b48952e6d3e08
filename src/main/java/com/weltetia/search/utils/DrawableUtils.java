/*
 * Builds GradientDrawable backgrounds from colors given as strings or ints, with corner radii in
 * dp converted to pixels by DPIUtil, optional strokes and gradients. The overloads follow one
 * pattern: create a GradientDrawable, set a fill or gradient colors, then write an eight-value
 * radii array of x,y pairs ordered top-left, top-right, bottom-right, bottom-left.
 * getShapeDrawable(DrawableEntity) is the data-driven path: it takes corners from
 * getShapeCornerRadiusDrawable, and when only an angle string is given it takes the direction from
 * getGradientDrawableOrientation. setFilterBottomButtonBg layers two such shapes once its view has
 * been laid out.
 */
package com.weltetia.search.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.IntDef;

import com.weltetia.sdk.utils.DPIUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.List;

public class DrawableUtils {


    /**
     * getGradientDrawableOrientation accepts these angles; each 45-degree step turns the gradient
     * counterclockwise, starting from left-to-right at 0.
     */
    public static final int COLOR_ANGLE_0 = 0; //color的渐变角度

    public static final int COLOR_ANGLE_45 = 45; //color的渐变角度

    public static final int COLOR_ANGLE_90 = 90; //color的渐变角度

    public static final int COLOR_ANGLE_135 = 135; //color的渐变角度

    public static final int COLOR_ANGLE_180 = 180; //color的渐变角度

    public static final int COLOR_ANGLE_225 = 225; //color的渐变角度

    public static final int COLOR_ANGLE_270 = 270; //color的渐变角度

    public static final int COLOR_ANGLE_315 = 315; //color的渐变角度


    /**
     * Limits annotated int parameters to the values 1 through 7; with SOURCE retention it exists
     * only for lint and the compiler, not at runtime.
     */
    @IntDef({TextDrawableType.AD_TEXT_TYPE1, TextDrawableType.AD_TEXT_TYPE2, TextDrawableType.AD_TEXT_TYPE3,
            TextDrawableType.AD_TEXT_TYPE4, TextDrawableType.AD_TEXT_TYPE5, TextDrawableType.AD_TEXT_TYPE6
            , TextDrawableType.AD_TEXT_TYPE7})
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    public @interface TextDrawableType {
        int AD_TEXT_TYPE1 = 1;
        int AD_TEXT_TYPE2 = 2;
        int AD_TEXT_TYPE3 = 3;
        int AD_TEXT_TYPE4 = 4;
        int AD_TEXT_TYPE5 = 5;
        int AD_TEXT_TYPE6 = 6;
        int AD_TEXT_TYPE7 = 7;
    }

    /**
     * 画shape，颜色拼圆角
     *
     * @param color
     * @param dpCorners
     * @return
     */
    public static Drawable getShapeDrawable(String color, float dpCorners) {
        // Parses the string with ViewUtils and delegates to the int overload, so all four corners
        // share one radius.
        return getShapeDrawable(ViewUtils.parseColor(color), dpCorners);
    }

    /**
     * 基础的矩形 ，color ，radius，纯色
     *
     * @param color
     * @param dpCorners
     * @return
     */
    public static Drawable getShapeDrawable(int color, float dpCorners) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // The radius is converted once and reused for every corner.
        int px = (int) DPIUtil.dip2px(dpCorners);
        drawable.setCornerRadius(px);
        // Eight entries are x,y pairs for top-left, top-right, bottom-right and bottom-left; this
        // array replaces the single radius set just above.
        float[] cornerRadii = new float[]{px, px, px, px, px, px, px, px};
        drawable.setCornerRadii(cornerRadii);
        return drawable;
    }

    /**
     * 左上角和右上角半径都是dpTopCorners,右下角和左下角的半径都是dpBottomCorners
     *
     * @param color
     * @param dpTopCorners
     * @param dpBottomCorners
     * @return
     */
    public static Drawable getShapeDrawable(@ColorInt int color, float dpTopCorners, float dpBottomCorners) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        float topPx = DPIUtil.dip2px(dpTopCorners);
        float bottomPx = DPIUtil.dip2px(dpBottomCorners);
        // The first four entries are the pairs of the two top corners and the last four those of
        // the two bottom corners; 8 and 0 dp give a rounded top and a square bottom.
        float[] cornerRadii = new float[]{topPx, topPx, topPx, topPx, bottomPx, bottomPx, bottomPx, bottomPx};
        drawable.setCornerRadii(cornerRadii);
        return drawable;
    }


    /**
     * 画shape + 边框，颜色拼圆角
     *
     * @param dpStrokeWidth
     * @param strokeColor
     * @param fillColor
     * @param dpCorners
     * @return
     */

    public static Drawable getShapeDrawable(@ColorInt int strokeColor, @ColorInt int fillColor, float dpStrokeWidth,
                                            float dpCorners) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        // The border is drawn in strokeColor around a fillColor body; this overload takes the
        // stroke color first and the fill second.
        drawable.setStroke(DPIUtil.dip2px(dpStrokeWidth), strokeColor);
        float px = DPIUtil.dip2px(dpCorners);
        drawable.setCornerRadius(px);
        float[] cornerRadii = new float[]{px, px, px, px, px, px, px, px};
        drawable.setCornerRadii(cornerRadii);
        return drawable;
    }


    /**
     * 获取渐变的drawable
     *
     * @param colorStart  渐变开始颜色
     * @param colorEnd    渐变结束颜色
     * @param dpCorners   四个角的圆角值
     * @param orientation 渐变方向
     * @return
     */
    public static GradientDrawable getShapeGradientDrawable(String colorStart, String colorEnd, float dpCorners,
                                                            GradientDrawable.Orientation orientation) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Exactly two stops, running from colorStart to colorEnd along the given orientation.
        gradientDrawable.setColors(new int[]{ColorUtils.parseColor(colorStart),
                ColorUtils.parseColor(colorEnd),});
        gradientDrawable.setOrientation(orientation);
        float px = DPIUtil.dip2px(dpCorners);

        gradientDrawable.setCornerRadius(px);
        float[] cornerRadii = new float[]{px, px, px, px, px, px, px, px};
        gradientDrawable.setCornerRadii(cornerRadii);
        return gradientDrawable;
    }


    /**
     * 获取渐变的drawable
     *
     * @param startColor     渐变开始颜色
     * @param endColor       渐变结束颜色
     * @param dpCornerTopLeft left_top的圆角值
     * @param dpCornerTopRight right_top的圆角值
     * @param dpCornerBottomLeft left_bottom的圆角值
     * @param dpCornerBottomRight right_bottom的圆角值
     * @param orientation    渐变方向
     * @return
     */
    public static GradientDrawable getShapeGradientDrawable(String startColor, String endColor,
                                                            float dpCornerTopLeft,
                                                            float dpCornerTopRight,
                                                            float dpCornerBottomRight,
                                                            float dpCornerBottomLeft,
                                                            GradientDrawable.Orientation orientation) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColors(new int[]{ColorUtils.parseColor(startColor),
                ColorUtils.parseColor(endColor),});
        gradientDrawable.setOrientation(orientation);
        float topLeftPx = DPIUtil.dip2px(dpCornerTopLeft);
        float topRightPx = DPIUtil.dip2px(dpCornerTopRight);
        float bottomLeftPx = DPIUtil.dip2px(dpCornerBottomLeft);
        float bottomRightPx = DPIUtil.dip2px(dpCornerBottomRight);

        // Corner pairs follow the parameter order top-left, top-right, bottom-right, bottom-left,
        // which matches the radii layout.
        float[] cornerRadii = new float[]{topLeftPx, topLeftPx, topRightPx, topRightPx, bottomRightPx,
                bottomRightPx, bottomLeftPx, bottomLeftPx};
        gradientDrawable.setCornerRadii(cornerRadii);
        return gradientDrawable;
    }

    /**
     * 根据DrawableEntity 生成一个Drawable
     *
     * @param drawableEntity
     * @return
     */

    public static Drawable getShapeDrawable(DrawableEntity drawableEntity) {
        // A null entity gives a null drawable, so callers must accept null.
        if (drawableEntity == null) {
            return null;
        }

        // Corners are applied first; the shape type set next decides whether they show, since
        // radii only round a rectangle.
        GradientDrawable drawable = getShapeCornerRadiusDrawable(drawableEntity);

        drawable.setShape(drawableEntity.shape);

        //设置边框的颜色，默认1dp,dash线的长度
        if (!TextUtils.isEmpty(drawableEntity.strokeColor) && drawableEntity.dpStrokeWidth > 0) {
            // The border is skipped with no color or a width of 0 or less; it is dashed only when
            // both dash length and gap are positive, so dash 4 with gap 0 gives a solid line.
            if (drawableEntity.dpDashWith > 0 && drawableEntity.dpDashGap > 0) {
                drawable.setStroke(DPIUtil.dip2px(drawableEntity.dpStrokeWidth),
                        ColorUtils.parseColor(drawableEntity.strokeColor),
                        DPIUtil.dip2px(drawableEntity.dpDashWith),
                        DPIUtil.dip2px(drawableEntity.dpDashGap));
            } else {
                drawable.setStroke(DPIUtil.dip2px(drawableEntity.dpStrokeWidth),
                        ColorUtils.parseColor(drawableEntity.strokeColor));
            }
        }
        // The solid fill is set before any gradient; gradient colors set below replace it.
        if (!TextUtils.isEmpty(drawableEntity.color)) {
            drawable.setColor(ViewUtils.parseColor(drawableEntity.color));
        }

        //如果是渐变的颜色，就设置渐变颜色和渐变角度
        List<String> colorList = null;
        // A non-empty gradientColors list wins; the start/end pair is used only when the list is
        // empty and both ends are non-empty.
        if (!DataUtils.isListEmpty(drawableEntity.gradientColors)) {
            colorList = drawableEntity.gradientColors;
        } else if (!TextUtils.isEmpty(drawableEntity.solidStartColor) && !TextUtils.isEmpty(drawableEntity.solidEndColor)) {
            colorList = new ArrayList<>();
            colorList.add(drawableEntity.solidStartColor);
            colorList.add(drawableEntity.solidEndColor);
        }

        if (!DataUtils.isListEmpty(colorList)) {
            // Each entry is parsed in list order into one stop, so the list size sets the number
            // of stops.
            int[] colors = new int[colorList.size()];
            int index = 0;
            for (String color : colorList) {
                colors[index] = ColorUtils.parseColor(color);
                index++;
            }
            drawable.setColors(colors);

            // A set orientation overrides the angle string; with neither, the drawable keeps
            // GradientDrawable's default top-to-bottom direction.
            if (drawableEntity.orientation != null) {
                drawable.setOrientation(drawableEntity.orientation);
            } else if (!TextUtils.isEmpty(drawableEntity.angle)) {
                drawable.setOrientation(getGradientDrawableOrientation(drawableEntity.angle));
            }
        }

        return drawable;
    }


    /**
     * Builds a gradient from any number of color strings with one uniform radius, dropping strings
     * that ColorUtils.isRightColor rejects.
     */
    public static GradientDrawable getShapeGradientDrawable(List<String> colors,
                                                            float dpCorners,
                                                            GradientDrawable.Orientation orientation) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        try {
            ArrayList<Integer> colorParserList = new ArrayList<>();
            if (DataUtils.isListNotEmpty(colors)) {
                for (String colorDesc : colors) {
                    // Bad entries are skipped rather than failing the whole call; three inputs
                    // with one rejected give a two-stop gradient.
                    if (ColorUtils.isRightColor(colorDesc)) {
                        colorParserList.add(ColorUtils.parseColor(colorDesc));
                    }
                }
            }
            int[] tempList = new int[colorParserList.size()];
            for (int i = 0; i < colorParserList.size(); i++) {
                tempList[i] = colorParserList.get(i);
            }
            gradientDrawable.setColors(tempList);
        } catch (Exception e) {
            // An exception while parsing or setting colors is only printed, so the orientation and
            // corners below are still applied.
            e.printStackTrace();
        }
        gradientDrawable.setOrientation(orientation);
        float px = DPIUtil.dip2px(dpCorners);

        gradientDrawable.setCornerRadius(px);
        float[] cornerRadii = new float[]{px, px, px, px, px, px, px, px};
        gradientDrawable.setCornerRadii(cornerRadii);
        return gradientDrawable;
    }

    /**
     * 左上角和右上角半径都是dpTopCorners,右下角和左下角的半径都是dpBottomCorners
     *
     * @param color
     * @param dpTopCorners
     * @param dpBottomCorners
     * @return
     */
    public static Drawable getShapeDrawable(String color, float dpTopCorners, float dpBottomCorners) {
        // String version of the top/bottom radius overload; the color is parsed with ViewUtils
        // before delegating.
        return getShapeDrawable(ViewUtils.parseColor(color), dpTopCorners, dpBottomCorners);
    }

    /**
     * 画渐变shape + 边框，颜色拼圆角
     *
     * @return
     */
    public static GradientDrawable getShapeGradientDrawable(String startColor, String endColor, float dpCorners,
                                                            GradientDrawable.Orientation orientation,
                                                            String strokeColor, float dpStrokeSize) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColors(new int[]{ColorUtils.parseColor(startColor),
                ColorUtils.parseColor(endColor),});
        // The border is added only with a non-empty color and a positive size.
        if (!TextUtils.isEmpty(strokeColor) && dpStrokeSize > 0) {
            gradientDrawable.setStroke((int) (DPIUtil.dip2px(dpStrokeSize)), ViewUtils.parseColor(strokeColor));
        }
        // Orientation and corners are set whether or not a border was added.
        gradientDrawable.setOrientation(orientation);
        float px = DPIUtil.dip2px(dpCorners);

        gradientDrawable.setCornerRadius(px);
        float[] cornerRadii = new float[]{px, px, px, px, px, px, px, px};
        gradientDrawable.setCornerRadii(cornerRadii);
        return gradientDrawable;
    }

    /**
     * 画shape，颜色拼圆角
     *
     * @param color
     * @return
     */
    public static Drawable getShapeDrawable(String color, float topLeftCorner, float topRightCorner,
                                            float bottomRightCorner,
                                            float bottomLeftCorner) {
        GradientDrawable drawable = new GradientDrawable();

        // Parsed with ColorUtils, unlike the overloads that delegate through ViewUtils.
        drawable.setColor(ColorUtils.parseColor(color));
        float leftPx = DPIUtil.dip2px(topLeftCorner);
        float rightTopPx = DPIUtil.dip2px(topRightCorner);
        float rightBottomPx = DPIUtil.dip2px(bottomRightCorner);
        float leftBottomPx = DPIUtil.dip2px(bottomLeftCorner);
        // Each corner has its own radius, filled in top-left, top-right, bottom-right, bottom-left
        // order.
        float[] cornerRadii = new float[]{leftPx, leftPx, rightTopPx, rightTopPx, rightBottomPx, rightBottomPx, leftBottomPx, leftBottomPx};
        drawable.setCornerRadii(cornerRadii);
        return drawable;
    }


    /**
     * 画shape + 边框，颜色拼圆角
     *
     * @param strokeColor 边框色
     * @param color       填充色
     * @param dpStrokeSize
     * @param dpCorners
     * @return
     */
    public static Drawable getShapeDrawable(String strokeColor, String color, float dpStrokeSize, float dpCorners) {
        // The stroke color comes first and the fill second, the same order as the int overload it
        // calls.
        return getShapeDrawable(ViewUtils.parseColor(strokeColor), ViewUtils.parseColor(color), dpStrokeSize,
                dpCorners);
    }

    /**
     * 画shape + 边框，四个角分别设置圆角
     *
     * @param strokeColor 边框色
     * @param color
     * @param dpStrokeSize
     * @param topLeftCorner
     * @param topRightCorner
     * @param bottomRightCorner
     * @param bottomLeftCorner
     * @return
     */
    public static Drawable getShapeDrawable(String color, String strokeColor, float dpStrokeSize,
                                            float topLeftCorner, float topRightCorner,
                                            float bottomRightCorner,
                                            float bottomLeftCorner) {
        // Here the fill color is the first parameter and the stroke color the second, the reverse
        // of the four-argument String overload.
        GradientDrawable drawable = new GradientDrawable();

        drawable.setColor(ColorUtils.parseColor(color));
        // The border is always set here, with no check on color or size.
        drawable.setStroke((int) DPIUtil.dip2px(dpStrokeSize), ColorUtils.parseColor(strokeColor));

        float leftPx = DPIUtil.dip2px(topLeftCorner);
        float rightTopPx = DPIUtil.dip2px(topRightCorner);
        float rightBottomPx = DPIUtil.dip2px(bottomRightCorner);
        float leftBottomPx = DPIUtil.dip2px(bottomLeftCorner);
        float[] cornerRadii = new float[]{leftPx, leftPx, rightTopPx, rightTopPx, rightBottomPx, rightBottomPx, leftBottomPx, leftBottomPx};
        drawable.setCornerRadii(cornerRadii);
        return drawable;
    }


    /**
     * 画shape，颜色：左右渐变色
     *
     * @param strokeColor 边框色
     * @param startColor
     * @param endColor
     * @param dpStrokeSize
     * @param dpCorners
     * @return
     */
    public static Drawable getShapeDrawable(String strokeColor, String startColor, String endColor,
                                            float dpStrokeSize,
                                            float dpCorners) {
        GradientDrawable drawable = new GradientDrawable();

        // Two stops from startColor to endColor.
        drawable.setColors(new int[]{ColorUtils.parseColor(startColor), ColorUtils.parseColor(endColor)});
        // The direction is fixed to left-to-right, and the border below is always applied.
        drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        drawable.setStroke((int) DPIUtil.dip2px(dpStrokeSize), ColorUtils.parseColor(strokeColor));

        float rightPx = DPIUtil.dip2px(dpCorners);
        // One converted radius is used for all eight entries, so every corner matches.
        float[] cornerRadii = new float[]{rightPx, rightPx, rightPx, rightPx, rightPx, rightPx, rightPx, rightPx};
        drawable.setCornerRadii(cornerRadii);
        return drawable;
    }

    public static Drawable getViewBg(boolean isAdd) {
        String strokeColor = "";
        String fillColor = "";
        if (isAdd) {
            strokeColor = "";
            fillColor = "";
        }
        // Uses the stroke-first, fill-second String overload with a 0.5 dp border and 50 dp radius
        // on every corner.
        return getShapeDrawable(strokeColor, fillColor, 0.5f, 50f);
    }

    /**
     * 根据角度获取渐变方向
     *
     * @param angle
     * @return
     */
    public static GradientDrawable.Orientation getGradientDrawableOrientation(String angle) {
        // Text that cannot be parsed falls back to 0, which maps to left-to-right.
        int value = DataUtils.parseStringToInt(angle, 0);
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;
        // Only exact multiples of 45 from 0 to 315 match; "90" gives BOTTOM_TOP, while "30" or
        // "360" reach the default.
        switch (value) {
            case COLOR_ANGLE_0:
                orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                break;
            case COLOR_ANGLE_45:
                orientation = GradientDrawable.Orientation.BL_TR;
                break;
            case COLOR_ANGLE_90:
                orientation = GradientDrawable.Orientation.BOTTOM_TOP;
                break;
            case COLOR_ANGLE_135:
                orientation = GradientDrawable.Orientation.BR_TL;
                break;
            case COLOR_ANGLE_180:
                orientation = GradientDrawable.Orientation.RIGHT_LEFT;
                break;
            case COLOR_ANGLE_225:
                orientation = GradientDrawable.Orientation.TR_BL;
                break;
            case COLOR_ANGLE_270:
                orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                break;
            case COLOR_ANGLE_315:
                orientation = GradientDrawable.Orientation.TL_BR;
                break;
            default:
                orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                break;
        }
        return orientation;
    }


    /**
     * Needs a non-null entity. A positive uniform cornerRadius wins over the four per-corner
     * values; if every value is 0 or less, no rounding is set.
     */
    private static GradientDrawable getShapeCornerRadiusDrawable(DrawableEntity drawableEntity) {
        GradientDrawable drawable = new GradientDrawable();
        if (drawableEntity.cornerRadius > 0) {
            drawable.setCornerRadius(DPIUtil.dip2px(drawableEntity.cornerRadius));
        } else if (drawableEntity.topLeftCornerRadius > 0 || drawableEntity.topRightCornerRadius > 0
                || drawableEntity.bottomLeftCornerRadius > 0 || drawableEntity.bottomRightCornerRadius > 0) {
            // Once any corner is positive, all four are converted; corners left at 0 stay square,
            // so topLeft 8 with the rest 0 rounds only the top-left.
            float topLeft = DPIUtil.dip2px(drawableEntity.topLeftCornerRadius);
            float topRight = DPIUtil.dip2px(drawableEntity.topRightCornerRadius);

            float bottomRight = DPIUtil.dip2px(drawableEntity.bottomRightCornerRadius);

            float bottomLeft = DPIUtil.dip2px(drawableEntity.bottomLeftCornerRadius);

            float[] cornerRadii = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight,
                    bottomLeft, bottomLeft};
            drawable.setCornerRadii(cornerRadii);
        }
        return drawable;
    }

    /**
     * 左上、左下使用leftRadius，右上、右下使用rightRadius
     * @param color
     * @param leftRadius
     * @param rightRadius
     * @return
     */
    public static Drawable getShapeLeftToRightDrawable(String color, float leftRadius, float rightRadius) {
        // Fill is parsed with ColorUtils.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ColorUtils.parseColor(color));
        float leftValue = DPIUtil.dip2px(leftRadius);
        float rightValue = DPIUtil.dip2px(rightRadius);
        // The left corners (top-left, bottom-left) share leftRadius and the right corners share
        // rightRadius; 0 and 12 dp give a square left edge and a rounded right edge.
        float[] cornerRadii = new float[]{leftValue, leftValue, rightValue, rightValue, rightValue, rightValue, leftValue, leftValue};
        drawable.setCornerRadii(cornerRadii);
        return drawable;
    }


    /**
     * 底部过滤按钮的背景
     *
     * @param v
     */
    public static void setFilterBottomButtonBg(View v) {
        // A null view is ignored.
        if (v == null) {
            return;
        }
        // One 19 dp radius, in pixels, is shared by both layers.
        int r = DPIUtil.dip2px(19f);
        GradientDrawable drawable_01 = new GradientDrawable();
        drawable_01.setColor(ColorUtils.getColorFF_1A());
        drawable_01.setStroke(DPIUtil.dip2px(1f), ColorUtils.getColor26_19());
        // The top-right pair is 0, so this layer's top-right corner is square while the other
        // three are rounded.
        drawable_01.setCornerRadii(new float[]{r, r, 0, 0, r, r, r, r});

        GradientDrawable drawable_02 = new GradientDrawable();
        // The lower layer is fully rounded and filled with the same color as the upper layer's
        // border.
        drawable_02.setColor(ColorUtils.getColor26_19());
        drawable_02.setCornerRadius(r);

        // 布局完成后才能拿到宽度，第二层右侧缩进一半宽度
        v.post(() -> {
            // drawable_02 is index 0 and drawn first; drawable_01 at index 1 is drawn over it.
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{drawable_02, drawable_01});
            // Insetting only the right edge of index 1 by half the width, e.g. 100 px of a 200 px
            // view, leaves the right half showing drawable_02.
            layerDrawable.setLayerInset(1, 0, 0, v.getWidth() / 2, 0);
            v.setBackground(layerDrawable);
        });


    }


}
