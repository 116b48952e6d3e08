/*
 * Adapts an image request listener to a Taro Native image callback: when animation playback stops,
 * the callback's onComplete runs on the main thread, and nothing happens without a callback.
 */
package com.weltetia.app.mall.taronativeImpl;

import com.jd.mobile.image.listener.BaseImageRequestListener;
import com.jd.taronative.api.interfaces.ITNImageCallback;

import uiutil.MainThreadExecutor;

public final class AnimatedImageCallbackAdapter extends BaseImageRequestListener {
    public final ITNImageCallback callback;

    public AnimatedImageCallbackAdapter(ITNImageCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onAnimationStop() {
        if (callback != null) {
            MainThreadExecutor.post(callback::onComplete);
        }
    }
}
