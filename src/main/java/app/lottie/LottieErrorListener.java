/*
 * Handles a Lottie load failure by posting the view's failure event, keyed by its id tag, through
 * the view's context; the Throwable itself is not forwarded.
 */
package app.lottie;

import com.airbnb.lottie.LottieListener;
import com.jd.silk.view.lottie.TNLottieView;
import com.jd.taronative.R;
import lottie.LottieViewEvents;

public final class LottieErrorListener implements LottieListener<Throwable> {
    public final TNLottieView view;

    public LottieErrorListener(TNLottieView view) {
        this.view = view;
    }

    @Override
    public final void onResult(Throwable object) {
        TNLottieView lottieView = this.view;
        LottieViewEvents events = lottieView.events;
        if (!(events == null || events.onFailure == null)) {
            // A failure handler needs a Long stored under the id tag for this unboxing.
            long viewId = (Long) lottieView.getTag(R.id.tn_view_id);
            lottieView.context.postEvent(viewId, lottieView.events.onFailure);
        }
    }
}
