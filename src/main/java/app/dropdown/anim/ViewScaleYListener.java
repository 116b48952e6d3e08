/*
 * Animator update listener that copies each animated Float into the view's vertical scale; with a
 * null view every frame is a no-op and the animated value is not read.
 */
package app.dropdown.anim;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.core.view.ViewCompat;

public final class ViewScaleYListener implements android.animation.ValueAnimator.AnimatorUpdateListener {
    public final View view;

    public ViewScaleYListener(View view) {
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
