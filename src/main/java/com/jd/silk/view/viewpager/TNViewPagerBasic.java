/*
 * Keeps the layout frame and padding that the yoga engine calculated, and exposes them through the
 * YogaLayoutInfo getters; right and bottom are derived from position plus size. It also holds the
 * parsed attributes, styles and events that the manager assigns. The attributes supply the view
 * tag. updateSize is the only writer of the yoga fields, and it also applies the padding to the
 * Android view.
 */
package com.jd.silk.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.silk.view.interfaces.TNViewTag;
import com.jd.silk.view.interfaces.YogaChildLayoutInfo;
import com.jd.silk.view.interfaces.YogaLayoutInfo;
import com.jd.silk.view.viewpager.source.widget.ViewPager2;

import app.viewpager2.ViewPagerAttributes;
import app.viewpager2.ViewPagerEvents;
import app.viewpager2.ViewPagerProperty;
import app.viewpager2.ViewPagerStyles;

public class TNViewPagerBasic extends ViewPager2 implements YogaLayoutInfo, YogaChildLayoutInfo, TNViewTag {
    /**
     * Zero until updateSize is first called; the subclass's onMeasure uses width and height as its
     * exact size.
     */
    public int yogaLeft;
    public int yogaTop;
    public int yogaWidth;
    public int yogaHeight;
    public int yogaPaddingLeft;
    public int yogaPaddingTop;
    public int yogaPaddingRight;
    public int yogaPaddingBottom;

    /**
     * Null until the manager's updateProperties assigns them.
     */
    public ViewPagerAttributes attrs;
    public ViewPagerStyles styles;
    public ViewPagerEvents events;

    public TNViewPagerBasic(@NonNull Context context) {
        this(context, null);
    }

    public TNViewPagerBasic(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TNViewPagerBasic(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ViewPagerAttributes getAttrs() {
        return attrs;
    }

    public ViewPagerEvents getEvents() {
        return events;
    }

    public ViewPagerProperty getProperty() {
        return null;
    }

    public ViewPagerStyles getStyles() {
        return styles;
    }

    @Override
    public String getViewTag() {
        // The tag is the ref id from the attributes, or an empty string before any attributes have
        // been set.
        if (attrs != null) {
            return attrs.refId;
        }
        return "";
    }

    @Override
    public int getYogaBottom() {
        // For example, top 10 and height 200 give a bottom of 210.
        return yogaTop + yogaHeight;
    }

    @Override
    public int getYogaLeft() {
        return yogaLeft;
    }

    @Override
    public int getYogaPaddingBottom() {
        return yogaPaddingBottom;
    }

    @Override
    public int getYogaPaddingLeft() {
        return yogaPaddingLeft;
    }

    @Override
    public int getYogaPaddingRight() {
        return yogaPaddingRight;
    }

    @Override
    public int getYogaPaddingTop() {
        return yogaPaddingTop;
    }

    @Override
    public int getYogaRight() {
        // For example, left 16 and width 300 give a right of 316.
        return yogaLeft + yogaWidth;
    }

    @Override
    public int getYogaTop() {
        return yogaTop;
    }

    @Override
    public final void updateSize(int left, int top, int width, int height, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        yogaLeft = left;
        yogaTop = top;
        yogaWidth = width;
        yogaHeight = height;
        yogaPaddingLeft = paddingLeft;
        yogaPaddingTop = paddingTop;
        yogaPaddingRight = paddingRight;
        yogaPaddingBottom = paddingBottom;
        // The padding is stored for the getters and is also set on the view, so that ViewPager2
        // lays out its pages inside it.
        setPadding(
                paddingLeft,
                paddingTop,
                paddingRight,
                paddingBottom);
    }

}
