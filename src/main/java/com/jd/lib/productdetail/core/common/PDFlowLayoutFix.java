/*
 * Places children in rows. onMeasure and onLayout both skip GONE children and use the same wrap
 * test: a child opens a new row when the used row width plus the space plus the child would pass
 * the width inside the padding. The two setters change maxRows and the spaces that both passes
 * read, then request a new layout.
 */
package com.jd.lib.productdetail.core.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, wrapping to a new row when a child does not fit, with the
 * given spaces between children and rows. Children past the row limit are not shown.
 */
public class PDFlowLayoutFix extends ViewGroup {

    /**
     * Rows are counted from one, and the default sets no limit; 0 stops measuring before the first
     * child.
     */
    private int maxRows = Integer.MAX_VALUE;
    private int horizontalSpace;
    private int verticalSpace;

    public PDFlowLayoutFix(Context context) {
        super(context);
    }

    public PDFlowLayoutFix(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
        requestLayout();
    }

    /** Space (px) between children of a row, and between rows. */
    public void setSpace(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With an UNSPECIFIED width nothing wraps, and the width becomes the widest row plus
        // padding.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int available = widthSize - getPaddingLeft() - getPaddingRight();
        int rows = 0;
        int rowWidth = 0;
        int rowHeight = 0;
        int height = 0;
        int maxWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // With 100 px available and horizontalSpace 10, children of 60 and 50 need 60 + 10 +
            // 50 = 120 > 100, so the 50 opens a second row; with maxRows 1 the loop stops there.
            if (rows == 0 || (bounded && rowWidth + horizontalSpace + w > available)) {
                if (rows == maxRows) {
                    break;
                }
                // Vertical space goes only between rows, so the last row's height is added after
                // the loop.
                if (rows > 0) {
                    height += rowHeight + verticalSpace;
                }
                rows++;
                rowWidth = w;
                rowHeight = h;
            } else {
                rowWidth += horizontalSpace + w;
                rowHeight = Math.max(rowHeight, h);
            }
            maxWidth = Math.max(maxWidth, rowWidth);
        }
        // With no visible child, rowHeight stays 0 and the height is only the padding.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        int width = bounded ? widthSize : maxWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rows = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // x minus the left padding is the width the current row already uses.
            if (rows == 0 || x - getPaddingLeft() + horizontalSpace + w > available) {
                if (rows == maxRows) {
                    // A child that would open a row past the limit gets empty bounds.
                    child.layout(0, 0, 0, 0);
                    continue;
                }
                if (rows > 0) {
                    y += rowHeight + verticalSpace;
                }
                rows++;
                x = getPaddingLeft();
                rowHeight = 0;
            } else {
                x += horizontalSpace;
            }
            child.layout(x, y, x + w, y + h);
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
