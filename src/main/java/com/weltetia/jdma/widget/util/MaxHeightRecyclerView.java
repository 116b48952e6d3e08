/*
 * Caps the height in onMeasure and leaves all other measuring to RecyclerView; the constructors
 * only pass through.
 */
package com.weltetia.jdma.widget.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/** RecyclerView no taller than half the screen; longer lists scroll inside it. */
public class MaxHeightRecyclerView extends RecyclerView {
    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Recomputed on every measure from the display height; for example, 2400 px gives 1200.
        int maxHeight = CommonUtil.getScreenHeight(getContext()) / 2;
        // The parent's height spec is replaced, so the list wraps its content up to the cap
        // whatever height the parent offers.
        super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST));
    }
}
