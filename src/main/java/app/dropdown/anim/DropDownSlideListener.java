/*
 * Animator update listener that moves the pager from a start value toward its restValue and
 * interpolates alpha linearly by the same fraction. Once the animated value equals restValue
 * exactly, it clears the pager's rest values and state.
 */
package app.dropdown.anim;

import android.animation.ValueAnimator;

import com.jd.lib.un.basewidget.widget.drop.DropDownViewPager;

public final class DropDownSlideListener implements android.animation.ValueAnimator.AnimatorUpdateListener {

    public final DropDownViewPager viewPager;
    public final float fromAlpha, fromValue;

    public DropDownSlideListener(DropDownViewPager viewPager, float fromValue, float fromAlpha) {
        this.viewPager = viewPager;
        this.fromValue = fromValue;
        this.fromAlpha = fromAlpha;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float curValue = (Float) animation.getAnimatedValue();
        // Fraction is the progress still remaining: with restValue 0, fromValue 200, fromAlpha 1
        // and restAlpha 0, a value of 100 gives fraction 0.5 and alpha 0.5. fromValue must differ
        // from restValue, or the division yields NaN or infinity.
        float fraction = (curValue - viewPager.restValue) / (fromValue - viewPager.restValue);
        float curAlpha = viewPager.restAlpha + (fromAlpha - viewPager.restAlpha) * fraction;
        viewPager.updatePosition(curValue, curAlpha);
        // back at the resting value: clear the stored state
        if (curValue == viewPager.restValue) {
            viewPager.restAlpha = 0.0F;
            viewPager.restValue = 0.0F;
            viewPager.state = 0;
        }
    }
}
