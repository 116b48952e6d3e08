package com.jd.silk.view.interfaces;

/**
 * A view that reports the padding its Yoga node gave it, so that children can be placed inside it.
 */
public interface YogaChildLayoutInfo {

    int getYogaPaddingLeft();

    int getYogaPaddingTop();

    int getYogaPaddingRight();

    int getYogaPaddingBottom();
}
