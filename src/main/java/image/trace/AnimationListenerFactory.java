package image.trace;

import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.BaseAnimationListener;
import com.jd.mobile.image.listener.BaseImageRequestListener;

/**
 * Stops an animated image after loopCount loops (a count of 0 or less leaves the image's own loop
 * count in charge) and tells the listener, if any, when the animation stops.
 */
public final class AnimationListenerFactory extends BaseAnimationListener {
    public final int loopCount;
    public final BaseImageRequestListener listener;
    private int playedLoops;

    public AnimationListenerFactory(int loopCount, BaseImageRequestListener listener) {
        this.loopCount = loopCount;
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(AnimatedDrawable2 drawable) {
        playedLoops = 0;
    }

    @Override
    public void onAnimationRepeat(AnimatedDrawable2 drawable) {
        if (loopCount > 0 && ++playedLoops >= loopCount) {
            drawable.stop();
        }
    }

    @Override
    public void onAnimationStop(AnimatedDrawable2 drawable) {
        if (listener != null) {
            listener.onAnimationStop();
        }
    }
}
