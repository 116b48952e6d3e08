/*
 * RecyclerView that records the box a Yoga layout pass assigns to it and reports it back through
 * the Yoga layout interfaces. updateSize stores position, size and padding and applies the padding
 * to the view; the getters read those stored fields and derive the right and bottom edges. Until
 * updateSize runs, every Yoga getter reports 0. The attribute, style, property and event getters
 * return null here.
 */
package com.weltetia.common.tn.list;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.silk.view.interfaces.TNViewTag;
import com.jd.silk.view.interfaces.YogaChildLayoutInfo;
import com.jd.silk.view.interfaces.YogaLayoutInfo;

import tn.pagerecycler.PageRecyclerViewAttributes;
import tn.pagerecycler.PageRecyclerViewEvents;
import tn.pagerecycler.PageRecyclerViewProperty;
import tn.pagerecycler.PageRecyclerViewStyles;

public class TNPageRecyclerViewBasic extends RecyclerView implements YogaLayoutInfo, YogaChildLayoutInfo, TNViewTag {
    public int width;
    public int height;
    public int left;
    public int top;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;

    /**
     * Returns null, as do the style, property and event getters below, so callers must handle
     * null.
     */
    public PageRecyclerViewAttributes getAttrs() {
        return null;
    }

    public PageRecyclerViewStyles getStyles() {
        return null;
    }

    public PageRecyclerViewProperty getProperty() {
        return null;
    }

    public PageRecyclerViewEvents getEvents() {
        return null;
    }

    public TNPageRecyclerViewBasic(@NonNull Context context) {
        this(context, null);
    }

    public TNPageRecyclerViewBasic(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TNPageRecyclerViewBasic(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void updateSize(int yogaLeft, int yogaTop, int yogaWidth, int yogaHeight, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        // Stores the Yoga box as given, with no scaling or clamping.
        this.width = yogaWidth;
        this.height = yogaHeight;
        this.left = yogaLeft;
        this.top = yogaTop;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
        // Applies the same padding to the view itself, so the view's padding and the Yoga padding
        // getters agree.
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @Override
    public int getYogaLeft() {
        return left;
    }

    @Override
    public int getYogaTop() {
        return top;
    }

    /**
     * Right edge is derived: left 10 and width 300 give 310.
     */
    @Override
    public int getYogaRight() {
        return left + width;
    }

    /**
     * Bottom edge follows the same rule: top 20 and height 500 give 520.
     */
    @Override
    public int getYogaBottom() {
        return top + height;
    }

    @Override
    public int getYogaPaddingLeft() {
        return paddingLeft;
    }

    @Override
    public int getYogaPaddingTop() {
        return paddingTop;
    }

    @Override
    public int getYogaPaddingRight() {
        return paddingRight;
    }

    @Override
    public int getYogaPaddingBottom() {
        return paddingBottom;
    }
    
    @Override
    public String getViewTag() {
        return "";
    }
}
