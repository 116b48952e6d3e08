/*
 * Exposes a Fresco AnimatedDrawable2 through the AnimatedImageInfo interface. Frame count and loop
 * duration are read from the wrapped drawable on each call, not captured at construction, so they
 * track the drawable's current state.
 */
package app.image.download;

import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.jd.mobile.image.listener.AnimatedImageInfo;

public final class AnimatedInfoWrapper implements AnimatedImageInfo {
    public final AnimatedDrawable2 animatedDrawable;

    public AnimatedInfoWrapper(AnimatedDrawable2 animatedDrawable) {
        this.animatedDrawable = animatedDrawable;
    }

    @Override // com.jd.mobile.image.listener.AnimatedImageInfo
    public final int getFrameCount() {
        return this.animatedDrawable.getFrameCount();
    }

    @Override // com.jd.mobile.image.listener.AnimatedImageInfo
    public final long getLoopDurationMs() {
        return this.animatedDrawable.getLoopDurationMs();
    }
}
