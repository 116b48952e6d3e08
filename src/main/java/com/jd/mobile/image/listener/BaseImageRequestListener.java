package com.jd.mobile.image.listener;

import com.jd.mobile.image.ImageRequestListener;

/**
 * A request listener whose callbacks all default to nothing. For an animated image it is told the
 * animation's info first, then the image info as for any image, and onAnimationStop when the
 * animation has played its loops.
 */
public abstract class BaseImageRequestListener<T> implements ImageRequestListener<T> {

    @Override
    public void onSuccess(T result) {
    }

    public void onSuccess(AnimatedImageInfo animatedImageInfo) {
    }

    @Override
    public void onFailure(Throwable throwable) {
    }

    @Override
    public void onCancel() {
    }

    public void onAnimationStop() {
    }
}
