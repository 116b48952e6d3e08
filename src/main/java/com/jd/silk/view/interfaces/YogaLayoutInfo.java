package com.jd.silk.view.interfaces;

/**
 * A view whose frame is set from the Yoga layout (updateSize) rather than measured, and which reports
 * that frame back in pixels.
 */
public interface YogaLayoutInfo {

    int getYogaLeft();

    int getYogaTop();

    int getYogaRight();

    int getYogaBottom();

    void updateSize(int left, int top, int width, int height, int paddingLeft, int paddingTop,
                    int paddingRight, int paddingBottom);
}
