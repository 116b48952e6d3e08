/*
 * Moves the shared recycler view horizontally to each value of a running animation.
 */
package app.listtouch;

import android.animation.ValueAnimator;

/**
 * Update listener for horizontal translation animations.
 */
public final class TranslationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    
    public final ScrollHelper helper;
    
    public TranslationUpdateListener(ScrollHelper helper) {
        this.helper = helper;
    }
    
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values, as from ValueAnimator.ofFloat; other types fail
        // this cast.
        float translationX = (float) animation.getAnimatedValue();
        helper.recyclerView.setTranslationX(translationX);
    }
}
