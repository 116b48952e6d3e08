/*
 * Holds three Long values for failure, completion and success events, each null until parsed, with
 * a toString that prints them.
 */
package lottie;

import com.jd.silk.base.attribute.BaseViewEvents;

public final class LottieViewEvents extends BaseViewEvents {
    public Long onFailure;
    public Long onComplete;
    public Long onSuccess;

    @Override
    public final String toString() {
        return "LottieViewEvents{onFailure=" + this.onFailure + ", onComplete=" + this.onComplete + ", onSuccess=" + this.onSuccess + '}';
    }
}
