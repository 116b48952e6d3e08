/*
 * Feeds each animator frame into a RippleEffectLayout's pulse radius and alpha, then redraws the
 * layout.
 */
package com.weltetia.common.widget;

import android.animation.ValueAnimator;

public final class RippleUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final RippleEffectLayout layout;

    public RippleUpdateListener(RippleEffectLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        RippleEffectLayout layout = this.layout;
        layout.pulseRadius = (Float) animation.getAnimatedValue();
        float ratio = (layout.pulseRadius - layout.minRadius) / (layout.maxRadius - layout.minRadius);
        // Alpha falls linearly from 255 at minRadius to 0 at maxRadius. With 40 and 47, a radius
        // of 43.5 gives ratio 0.5 and alpha 127.
        layout.pulseAlpha = (int) ((1f - ratio) * 255);
        layout.invalidate();
    }
}
