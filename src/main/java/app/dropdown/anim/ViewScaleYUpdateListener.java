/*
 * Animator update listener that sets the view's vertical scale to each animated Float and skips
 * the frame entirely when the view is null; the value must be a Float or the cast fails.
 */
package app.dropdown.anim;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.core.view.ViewCompat;

public final class ViewScaleYUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;

    public ViewScaleYUpdateListener(View view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        if (view != null) {
            Float curScale = (Float) animation.getAnimatedValue();
            ViewCompat.setScaleY(view, curScale);
        }
    }
}
