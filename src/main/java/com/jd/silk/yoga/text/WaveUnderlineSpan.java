package com.jd.silk.yoga.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Text of one line drawn in color (0 keeps the paint's colour) with a wavy line under it:
 * waveColor, amplitude and wave length in px, line width, and waveOffsetY below the baseline.
 */
public class WaveUnderlineSpan extends ReplacementSpan {
    private final int color;
    private final int waveColor;
    private final float waveAmplitude;
    private final float waveLength;
    private final float lineWidth;
    private final float waveOffsetY;

    public WaveUnderlineSpan(int color, int waveColor, float waveAmplitude, float waveLength,
                             float lineWidth, float waveOffsetY) {
        this.color = color;
        this.waveColor = waveColor;
        this.waveAmplitude = waveAmplitude;
        this.waveLength = waveLength;
        this.lineWidth = lineWidth;
        this.waveOffsetY = waveOffsetY;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
                       @Nullable Paint.FontMetricsInt fm) {
        if (fm != null) {
            paint.getFontMetricsInt(fm);
        }
        return Math.round(paint.measureText(text, start, end));
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        int textColor = paint.getColor();
        if (color != 0) {
            paint.setColor(color);
        }
        canvas.drawText(text, start, end, x, y, paint);
        float width = paint.measureText(text, start, end);
        Paint.Style style = paint.getStyle();
        float strokeWidth = paint.getStrokeWidth();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        paint.setColor(waveColor);
        float baseY = y + waveOffsetY;
        Path path = new Path();
        path.moveTo(x, baseY);
        float half = waveLength > 0 ? waveLength / 2f : width;
        boolean up = true;
        for (float px = x; px < x + width; px += half) {
            float next = Math.min(px + half, x + width);
            path.quadTo((px + next) / 2f, baseY + (up ? -waveAmplitude : waveAmplitude), next, baseY);
            up = !up;
        }
        canvas.drawPath(path, paint);
        paint.setStyle(style);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(textColor);
    }
}
