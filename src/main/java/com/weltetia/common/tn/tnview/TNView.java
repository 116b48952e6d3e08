/*
 * A FrameLayout that hosts a nested card container and records the layout box and padding from
 * Yoga, reporting them back through the Yoga getters. Its fields are public, and the view manager
 * writes the context, property, events, child container and data wrapper into them directly.
 * updateSize only stores values and does not set padding on the view. The view tag is always the
 * empty string.
 */
package com.weltetia.common.tn.tnview;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.taro.view.TaroViewEvents;
import app.taro.view.TaroViewProperty;

import com.jd.silk.api.ITNCardContainer;
import com.jd.silk.api.TNDataWrapper;
import com.jd.silk.view.interfaces.TNViewTag;
import com.jd.silk.view.interfaces.YogaChildLayoutInfo;
import com.jd.silk.view.interfaces.YogaLayoutInfo;
import com.jd.taronative.base.TNContext;

public class TNView extends FrameLayout implements YogaLayoutInfo, YogaChildLayoutInfo, TNViewTag {

    public int left;
    public int top;
    public int width;
    public int height;
    public TNDataWrapper dataWrapper;
    public int paddingLeftPx;
    public int paddingTopPx;
    public int paddingRightPx;
    public int paddingBottomPx;
    public TaroViewProperty property;
    public TaroViewEvents events;
    public TNContext tnContext;
    public int tag;
    public ITNCardContainer childContainer;

    public TNView(@NonNull Context context) {
        super(context);
    }

    /**
     * The tag argument is not stored; the id is set afterwards through setTagId.
     */
    public TNView(@NonNull Context context, int tag) {
        super(context);
    }

    public ITNCardContainer getChildContainer() {
        return childContainer;
    }

    @Override
    public String getViewTag() {
        return "";
    }

    @Override
    public int getYogaBottom() {
        // Bottom is top plus height: top 40 and height 60 give 100.
        return top + height;
    }

    @Override
    public int getYogaLeft() {
        return left;
    }

    @Override
    public int getYogaPaddingBottom() {
        return paddingBottomPx;
    }

    @Override
    public int getYogaPaddingLeft() {
        return paddingLeftPx;
    }

    @Override
    public int getYogaPaddingRight() {
        return paddingRightPx;
    }

    @Override
    public int getYogaPaddingTop() {
        return paddingTopPx;
    }

    @Override
    public int getYogaRight() {
        // Right is left plus width: left 0 and width 375 give 375.
        return left + width;
    }

    @Override
    public int getYogaTop() {
        return top;
    }

    public void setTagId(int tag) {
        this.tag = tag;
    }

    @Override
    public final void updateSize(int left, int top, int width, int height, int paddingLeftPx, int paddingTopPx, int paddingRightPx, int paddingBottomPx) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.paddingLeftPx = paddingLeftPx;
        this.paddingTopPx = paddingTopPx;
        this.paddingRightPx = paddingRightPx;
        this.paddingBottomPx = paddingBottomPx;
    }
}
