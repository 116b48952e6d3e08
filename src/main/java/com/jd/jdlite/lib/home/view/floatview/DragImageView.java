package com.jd.jdlite.lib.home.view.floatview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A floating icon in a RelativeLayout that the user can drag up and down along its side (site 1
 * left, 2 right); its close button (imageViewXOrigin, when it may be closed) moves with it.
 * yPosition is the icon's height on the side in percent, measured from the bottom.
 */
public class DragImageView extends AppCompatImageView {
    private static final int ICON_DP = 60;
    private static final int SIDE_PADDING_DP = 10;
    private static final int CLOSE_BUTTON_DP = 16;

    public int site = 2;
    public int yPosition = 50;
    public boolean canClose;
    public ImageView imageViewXOrigin;
    /** The icon's picture as loaded, kept for redrawing after a drag. */
    public BitmapDrawable mDragBitmap;

    private final int touchSlop;
    private boolean dragged;
    private float downRawY;
    private int downTopMargin;

    public DragImageView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public int getIconWidth(Context context) {
        return dp(context, ICON_DP);
    }

    public int getIconHeight(Context context) {
        return dp(context, ICON_DP);
    }

    /** Gap between the icon and the screen side it sits on. */
    public int getRightPadding() {
        return dp(getContext(), SIDE_PADDING_DP);
    }

    /** Width of the close button. */
    public int getCloseWidth(Context context) {
        return dp(context, CLOSE_BUTTON_DP);
    }

    /** Height of the close button. */
    public int getCloseWHeight(Context context) {
        return dp(context, CLOSE_BUTTON_DP);
    }

    /** Room kept above the icon for its close button. */
    public int getCloseBtnHeightBottomPadding() {
        return dp(getContext(), CLOSE_BUTTON_DP);
    }

    /** Whether the last touch moved the icon. */
    public boolean isDrag() {
        return dragged;
    }

    /** Takes the close button away and forgets the picture (the icon is being replaced). */
    public void removeDragImage() {
        if (imageViewXOrigin != null && imageViewXOrigin.getParent() instanceof ViewGroup) {
            ((ViewGroup) imageViewXOrigin.getParent()).removeView(imageViewXOrigin);
        }
        imageViewXOrigin = null;
        mDragBitmap = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!(getLayoutParams() instanceof RelativeLayout.LayoutParams) || !(getParent() instanceof ViewGroup)) {
            return super.onTouchEvent(event);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = false;
                downRawY = event.getRawY();
                downTopMargin = params.topMargin;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - downRawY;
                if (!dragged && Math.abs(dy) < touchSlop) {
                    return true;
                }
                dragged = true;
                int parentHeight = ((ViewGroup) getParent()).getHeight();
                int top = (int) (downTopMargin + dy);
                top = Math.max(getCloseBtnHeightBottomPadding(), Math.min(top, parentHeight - getHeight()));
                int moved = top - params.topMargin;
                params.topMargin = top;
                setLayoutParams(params);
                if (imageViewXOrigin != null && imageViewXOrigin.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) imageViewXOrigin.getLayoutParams();
                    closeParams.topMargin += moved;
                    imageViewXOrigin.setLayoutParams(closeParams);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
