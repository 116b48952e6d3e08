/*
 * Animator update listener that, on every frame, sets the optional view's horizontal scale to the
 * animated Float and rescales the pager relative to its baseScale.
 */
package app.dropdown.anim;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.jd.lib.un.basewidget.widget.drop.DropDownViewPager;

public final class DropDownScaleByRatioListener implements android.animation.ValueAnimator.AnimatorUpdateListener {
    public final View view;
    public final DropDownViewPager viewPager;

    public DropDownScaleByRatioListener(DropDownViewPager viewPager, View view) {
        this.viewPager = viewPager;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        Float curScale = (Float) animation.getAnimatedValue();
        if (view != null) {
            ViewCompat.setScaleX(view, curScale);
        }
        // Relative scaling means baseScale 0.8 and an animated 0.5 give applyScale 0.4; the pager
        // must be non-null, since its baseScale is read unconditionally.
        DropDownViewPager.applyScale(viewPager, viewPager.baseScale * curScale);
    }
}
