package image.trace;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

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
    public void onAnimationStart(Drawable drawable) {
        playedLoops = 0;
    }

    @Override
    public void onAnimationRepeat(Drawable drawable) {
        if (loopCount > 0 && ++playedLoops >= loopCount) {
            ((Animatable) drawable).stop();
        }
    }

    @Override
    public void onAnimationStop(Drawable drawable) {
        if (listener != null) {
            listener.onAnimationStop();
        }
    }
}
