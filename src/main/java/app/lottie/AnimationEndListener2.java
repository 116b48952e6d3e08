/*
 * When a Lottie animation ends, posts the view's completion event through the view's context under
 * the view's id if a handler is set, then marks the view as not playing.
 */
package app.lottie;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.annotation.NonNull;

import com.jd.silk.view.lottie.TNLottieView;
import com.jd.taronative.R;
import lottie.LottieViewEvents;

public final class AnimationEndListener2 extends AnimatorListenerAdapter {
    public final TNLottieView view;

    public AnimationEndListener2(TNLottieView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(@NonNull Animator animator) {
        TNLottieView lottieView = this.view;
        LottieViewEvents events = lottieView.events;
        if (!(events == null || events.onComplete == null)) {
            // The id tag must hold a Long whenever a completion handler is set, since it is
            // unboxed here.
            long viewId = (Long) lottieView.getTag(R.id.tn_view_id);
            lottieView.context.postEvent(viewId, lottieView.events.onComplete);
        }
        // Runs whether or not an event was posted.
        lottieView.setPlaying(false);
    }
}
