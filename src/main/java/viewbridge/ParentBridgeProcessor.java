package viewbridge;

import android.app.Activity;

import com.jd.taronative.api.interfaces.IBridgeProcessor;
import com.weltetia.common.tn.tnview.TNView;

import java.lang.ref.WeakReference;

/**
 * The "parent" bridge of a card nested in a TNView: the card's "event" calls go to the outer
 * template's handler registered on the view (its events.index), with the view's tag as the id.
 * Other calls, or a view that is gone or has no handler, do nothing.
 */
public final class ParentBridgeProcessor implements IBridgeProcessor {
    private final WeakReference<TNView> viewRef;

    public ParentBridgeProcessor(TNView view) {
        this.viewRef = new WeakReference<>(view);
    }

    @Override
    public Object execute(WeakReference<Activity> activity, String method, Object... args) {
        TNView view = viewRef.get();
        if (view != null && view.tnContext != null && "event".equals(method)
                && view.events != null && view.events.index != null && view.events.index != -1L) {
            view.tnContext.callEventTask(view.tag, view.events.index, args);
        }
        return null;
    }
}
