/*
 * Animator update listener that, on every frame, sets the optional view's horizontal scale and the
 * pager's scale to the same animated Float.
 */
package app.dropdown.anim;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.jd.lib.un.basewidget.widget.drop.DropDownViewPager;

public final class DropDownScaleListener implements android.animation.ValueAnimator.AnimatorUpdateListener {
    public final View view;
    public final DropDownViewPager viewPager;

    public DropDownScaleListener(DropDownViewPager viewPager, View view) {
        this.viewPager = viewPager;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        Float curScale = (Float) animation.getAnimatedValue();
        if (view != null) {
            ViewCompat.setScaleX(view, curScale);
        }
        // The value is passed as an absolute scale, so 0.5 gives the pager 0.5 whatever its
        // baseScale, unlike DropDownScaleByRatioListener.
        DropDownViewPager.applyScale(viewPager, curScale);
    }
}
