/*
 * Animator update listener that places the view's left edge at each animated Float through
 * ViewCompat.setX, which sets translation relative to its layout position; a null view makes every
 * frame a no-op.
 */
package app.dropdown.anim;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.core.view.ViewCompat;

public final class ViewTranslationXListener  implements android.animation.ValueAnimator.AnimatorUpdateListener {
    public final View view;

    public ViewTranslationXListener(View view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        if (view != null) {
            Float curScale = (Float) animation.getAnimatedValue();
            ViewCompat.setX(view, curScale);
        }
    }
}
