package com.weltetia.common.recommend;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * View helpers of the recommend feed: how much of a view is on screen, card widths, gradients
 * and the gray (mourning) filter.
 */
public class RecommendViewUtil {

    /** Share (0..1) of the view's height that is visible on screen. */
    public static double getCurrentExpoPercent(View view) {
        if (view == null || view.getHeight() <= 0) {
            return 0;
        }
        return getCurrentHeightOnScreen(view) / view.getHeight();
    }

    /** Visible height (px) of the view on screen, 0 when it is hidden or scrolled away. */
    public static float getCurrentHeightOnScreen(View view) {
        if (view == null || !view.isShown()) {
            return 0;
        }
        Rect rect = new Rect();
        return view.getLocalVisibleRect(rect) ? rect.height() : 0;
    }

    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /** Whether any part of the view is really on screen. */
    public static boolean isViewRealExpo(View view) {
        return getCurrentHeightOnScreen(view) > 0;
    }

    public static void visible(View view) {
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /** Width the view wants when unconstrained. */
    public static int getViewMeasureWidth(View view) {
        if (view == null) {
            return 0;
        }
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredWidth();
    }

    /** Sets a gradient background: orientation 0 runs left to right, any other top to bottom. */
    public static void generateGradientDrawable(View view, int orientation, int[] colors) {
        if (view == null || colors == null || colors.length < 2) {
            return;
        }
        GradientDrawable drawable = new GradientDrawable(orientation == 0
                ? GradientDrawable.Orientation.LEFT_RIGHT : GradientDrawable.Orientation.TOP_BOTTOM, colors);
        view.setBackground(drawable);
    }

    /** Draws the view in grayscale, or back in color. */
    public static void setGrayView(View view, boolean gray) {
        if (view == null) {
            return;
        }
        if (gray) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        } else {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    /** Width (px) of one card in the grid: list width less the margins, shared by the columns. */
    public static int getLineTwoItemWidth(Context context, RecommendConfig config) {
        int width = RecommendUtils.windowWidthSize;
        if (width <= 0 && context != null) {
            width = context.getResources().getDisplayMetrics().widthPixels;
        }
        int columns = config != null && config.mViewConfig != null ? Math.max(1, config.mViewConfig.getSpanCount()) : 2;
        return Math.max(0, (width - RecommendUtils.RECYCLERVIEW_ITEM_MARGIN * (columns + 1)) / columns);
    }
}
