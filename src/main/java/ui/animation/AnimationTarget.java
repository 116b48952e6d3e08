package ui.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;

import ui.animation2.ViewAnimationListener;

/**
 * The drop-and-shake entrance of a layer container: it falls from {@code distance} px above its
 * place, bounces in, then shakes briefly. The listener hears the start and the end.
 */
public class AnimationTarget {
    private final int distance;
    public ViewAnimationListener listener;

    public AnimationTarget(int distance) {
        this.distance = distance;
    }

    public void setListener(ViewAnimationListener listener) {
        this.listener = listener;
    }

    public void start(ViewGroup container) {
        ObjectAnimator drop = ObjectAnimator.ofFloat(container, View.TRANSLATION_Y, -distance, 0f);
        drop.setDuration(600L);
        drop.setInterpolator(new BounceInterpolator());
        ObjectAnimator shake = ObjectAnimator.ofFloat(container, View.ROTATION, 0f, -5f, 5f, -3f, 3f, 0f);
        shake.setDuration(400L);
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(drop, shake);
        set.addListener(new ViewAnimatorListener(this, container));
        set.start();
    }
}
