/*
 * Base RecyclerView that stores the box (position, size and padding) pushed by the Yoga layout
 * engine and returns it through the Yoga getters, with right and bottom derived as left + width
 * and top + height. It also holds the parsed property parts assigned by TNRecyclerViewManager,
 * which the subclass and the layout managers read.
 */
package com.jd.silk.view.list;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.silk.view.interfaces.TNViewTag;
import com.jd.silk.view.interfaces.YogaChildLayoutInfo;
import com.jd.silk.view.interfaces.YogaLayoutInfo;

import app.listconfig.RecyclerViewAttributes;
import app.listconfig.RecyclerViewEvents;
import app.listconfig.RecyclerViewProperty;
import app.listconfig.RecyclerViewStyles;

public class TNRecyclerViewBasic extends RecyclerView implements YogaLayoutInfo, YogaChildLayoutInfo, TNViewTag {
    /**
     * Read by TNRecyclerView.onMeasure as exact measured sizes; both are 0 until updateSize runs.
     */
    public int width;
    public int height;
    public int left;
    public int top;

    public int paddingLeft;

    public int paddingTop;

    public int paddingRight;
    public int paddingBottom;

    /**
     * attrs, styles, events and property are all null until TNRecyclerViewManager.updateProperties
     * assigns them.
     */
    public RecyclerViewAttributes attrs;

    public RecyclerViewStyles styles;

    public RecyclerViewEvents events;
    public RecyclerViewProperty property;

    public RecyclerViewEvents getEvents() {
        return events;
    }

    public RecyclerViewAttributes getAttrs() {
        return attrs;
    }

    public RecyclerViewStyles getStyles() {
        return styles;
    }

    public RecyclerViewProperty getProperty() {
        return property;
    }

    public TNRecyclerViewBasic(@NonNull Context context) {
        this(context, null);
    }

    public TNRecyclerViewBasic(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TNRecyclerViewBasic(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public final void updateSize(int left, int top, int width, int height, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.width = width;
        this.height = height;
        this.left = left;
        this.top = top;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
        // Applying the padding to the RecyclerView makes items lay out inside it, matching what
        // the getters report.
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @Override
    public String getViewTag() {
        // Returns an empty tag until attrs has been assigned.
        return attrs != null ? attrs.refId : "";
    }

    @Override
    public int getYogaLeft() {
        return left;
    }

    @Override
    public int getYogaTop() {
        return top;
    }

    @Override
    public int getYogaRight() {
        // Example: left 10 and width 200 give a right edge of 210.
        return left + width;
    }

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


}
