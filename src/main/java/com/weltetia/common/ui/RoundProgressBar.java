/*
 * Draws a circular progress indicator made of two thin rings, an optional percentage label, and a
 * thick progress arc split into two equal segments that start at 0 and 180 degrees. Colours,
 * sizes, max, progress, label visibility and style are read from XML attributes once, in the
 * three-argument constructor that the other constructors chain to. max and progress are accessed
 * through synchronized getters and setters. setProgress triggers a redraw, and onDraw reads each
 * value once through the getters, so a single frame uses one consistent pair.
 */
package com.weltetia.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.jd.lib.un.basewidget.R;
import com.jd.lib.un.global.GlobalThemeController;
import com.jd.lib.un.global.IThemeChange;

public class RoundProgressBar extends View implements IThemeChange {
    /**
     * 画笔对象
     */
    public final Paint paint;

    /**
     * 圆环的颜色
     */
    public final int roundColor;

    /**
     * 圆环进度的颜色
     */
    public final int roundProgressColor;

    /**
     * 中间进度百分比的字符串的颜色
     */
    public final int textColor;

    /**
     * 中间进度百分比的字符串的字体
     */
    public final float textSize;

    /**
     * 圆环的宽度
     */
    public final float roundWidth;

    /**
     * 最大进度
     */
    public volatile int max;

    /**
     * 当前进度
     */
    public volatile int progress;

    /**
     * 是否显示中间的进度
     */
    public final boolean textIsDisplayable;

    /**
     * 进度的风格，实心或者空心
     */
    public final int style;

    /**
     * Chains through the two- and three-argument constructors, where all attributes are read.
     */
    public RoundProgressBar(Context context) {
        this(context, null);
        GlobalThemeController.newInstance().isCustomTheme();
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        GlobalThemeController.newInstance().isCustomTheme();
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();

        // The attribute array is recycled only after every field below has been set from it.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

        //获取自定义属性和默认值
        roundColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor,
                getResources().getColor(R.color.c_FBC0C0));
        roundProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor,
                getResources().getColor(R.color.c_F23030));
        textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_textColor,
                getResources().getColor(R.color.c_F23030));
        // Defaults when an attribute is absent: text size 40 and ring width 4 in pixels, max 100,
        // progress 0, label shown, style 0.
        textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_textSize, 40);
        roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 4);
        max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
        progress = mTypedArray.getInteger(R.styleable.RoundProgressBar_progress, 0);
        textIsDisplayable = mTypedArray.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
        // Style 0 draws stroked arcs with the label, and style 1 draws filled arcs without it. Any
        // other value draws only the rings.
        style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, 0);
        mTypedArray.recycle();
        GlobalThemeController.newInstance().isCustomTheme();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both centre coordinates come from the width alone, so the circle sits at (w/2, w/2)
        // whatever the height. Example: width 200 and roundWidth 4 give centre 100, radius 98 and
        // radius2 96.
        int centre = getWidth() / 2; //获取圆心的x坐标
        int radius = (int) (centre - roundWidth / 2); //圆环的半径
        int radius2 = radius - 2;

        int localProgress = getProgress();
        int localMax = getMax();

        //画外圈
        paint.setColor(roundColor); //设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); //设置空心
        paint.setStrokeWidth(2); //设置圆环的宽度
        paint.setAntiAlias(true);  //消除锯齿
        canvas.drawCircle(centre, centre, radius2, paint);

        //画内圈
        paint.setStrokeWidth(4);
        // The inner ring sits 38 px inside the arc radius, so radius 98 gives an inner ring of
        // radius 60.
        canvas.drawCircle(centre, centre, radius - 38, paint);

        //画进度百分比
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD); //设置字体
        // Example: progress 30 of max 120 gives 0.25 * 100 = 25. With max 0 the float division
        // yields NaN (progress 0) or infinity, and the int cast maps those to 0 or
        // Integer.MAX_VALUE.
        int percent = (int) (((float) localProgress / (float) localMax) * 100);  //中间的进度百分比，先转换成float在进行除法运算，不然都为0
        float textWidth = paint.measureText(percent + "%");   //测量字体宽度，我们需要根据字体的宽度设置在圆环中间

        if (textIsDisplayable && style == 0) {
            // The baseline is placed textSize/2 below the centre so the text sits roughly centred
            // vertically.
            canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize / 2, paint); //画出进度百分比
        }

        //画圆弧 ，画圆环的进度
        paint.setStrokeWidth(roundWidth * 2); //设置圆环的宽度
        paint.setColor(roundProgressColor);  //设置进度的颜色
        // The arc oval is inset 4 px from the outer ring on every side.
        RectF oval = new RectF(centre - radius2 + 4, centre - radius2 + 4, centre + radius2 - 4, centre + radius2 - 4);  //用于定义的圆弧的形状和大小的界限


        switch (style) {
            case 0:
                paint.setStyle(Paint.Style.STROKE);
                // Each half-arc sweeps progress/max of 180 degrees, and the two start 180 degrees
                // apart, so full progress closes the ring. Example: progress 50 of max 100 gives
                // 50*360/200 = 90 degrees per arc. The max == 0 guard avoids an integer division
                // by zero.
                int angle = localMax == 0 ? 0 : localProgress * 360 / (2 * localMax);
                canvas.drawArc(oval, 0, angle, false, paint); //根据进度画圆弧
                canvas.drawArc(oval, 180,  angle, false, paint);
                break;
            case 1:
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // In filled style, nothing is drawn while progress or max is 0.
                if (localProgress != 0 && localMax != 0) {
                    // With useCenter false, filling closes each arc along its chord, so each half
                    // is drawn as a filled segment rather than a wedge.
                    int angle1 = localProgress * 360 / (2 * localMax);
                    //画圆弧
                    canvas.drawArc(oval, 0, angle1, false, paint);
                    //画第二个圆弧
                    canvas.drawArc(oval, 180,  angle1, false, paint);
                }
                break;
        }

    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * 设置进度的最大值
     *
     * @param max max
     */
    public synchronized void setMax(int max) {
        // Zero is accepted here, and onDraw guards its arc angle against it.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        // The current progress is not re-clamped here, so lowering max can leave progress above it
        // until the next setProgress.
        this.max = max;
    }

    /**
     * 获取进度.需要同步
     *
     * @return progress
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
     *
     * @param progress progress
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above max are clamped to max, so the following check holds and every accepted
        // call schedules a redraw.
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }

    }

    /**
     * Theme changes have no effect, and the colours stay as read from the attributes.
     */
    @Override
    public final void customTheme() {

    }
}
