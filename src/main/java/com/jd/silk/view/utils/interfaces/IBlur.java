package com.jd.silk.view.utils.interfaces;

import android.graphics.Canvas;
import android.view.View;

/**
 * A view that the blur helper can draw off-screen. The helper calls drawForBlur, which must draw the
 * view's content without the blur step itself; a view overrides superDraw (or drawContent) with its
 * plain super.draw.
 */
public interface IBlur {

    /** Marks a blur draw in progress on this thread, so that a view drawing itself again does not loop. */
    ThreadLocal<Boolean> DRAWING = new ThreadLocal<>();

    default void drawForBlur(Canvas canvas) {
        if (Boolean.TRUE.equals(DRAWING.get())) {
            return;
        }
        DRAWING.set(Boolean.TRUE);
        try {
            superDraw(canvas);
        } finally {
            DRAWING.remove();
        }
    }

    default void superDraw(Canvas canvas) {
        drawContent(canvas);
    }

    default void drawContent(Canvas canvas) {
        if (this instanceof View) {
            ((View) this).draw(canvas);
        }
    }
}
