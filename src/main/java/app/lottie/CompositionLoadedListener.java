/*
 * Posts the view's success event through its context, keyed by the view's id tag, once Lottie
 * reports that a composition has loaded; nothing happens when no success handler is set.
 */
package app.lottie;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.jd.silk.view.lottie.TNLottieView;
import com.jd.taronative.R;
import lottie.LottieViewEvents;

public final class CompositionLoadedListener implements LottieOnCompositionLoadedListener {
    public final TNLottieView view;

    public CompositionLoadedListener(TNLottieView view) {
        this.view = view;
    }

    @Override
    public final void onCompositionLoaded(LottieComposition lottieComposition) {
        TNLottieView lottieView = this.view;
        LottieViewEvents events = lottieView.events;
        if (!(events == null || events.onSuccess == null)) {
            // A success handler needs a Long under the id tag for this unboxing.
            long viewId = (Long) lottieView.getTag(R.id.tn_view_id);
            lottieView.context.postEvent(viewId, lottieView.events.onSuccess);
        }
    }
}
