/*
 * Animation callback that restarts one animated vector drawable whenever an animation ends, so the
 * drawable keeps looping.
 */
package app.camera;

import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

public final class AnimatedDrawableEndCallback extends Animatable2Compat.AnimationCallback {
	/**
	 * This is the drawable restarted on each end, not the drawable passed to onAnimationEnd.
	 */
	public final AnimatedVectorDrawableCompat vectorDrawable;

	public AnimatedDrawableEndCallback(AnimatedVectorDrawableCompat vectorDrawable) {
		this.vectorDrawable = vectorDrawable;
	}

	// Restarts the animation each time it ends
	@Override
	public final void onAnimationEnd(Drawable drawable) {
		this.vectorDrawable.start();
	}
}
