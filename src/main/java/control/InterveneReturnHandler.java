package control;

import android.app.Activity;

/**
 * Lets the app take a page's back press first (e.g. to show a retention layer): the registered
 * handler answers whether it consumed it.
 */
public final class InterveneReturnHandler {
    public static final InterveneReturnHandler INSTANCE = new InterveneReturnHandler();

    public interface Handler {
        boolean handleInterveneReturn(Activity activity);
    }

    private volatile Handler handler;

    public void setHandler(Handler interveneHandler) {
        handler = interveneHandler;
    }

    public boolean handleInterveneReturn(Activity activity) {
        Handler current = handler;
        return current != null && current.handleInterveneReturn(activity);
    }
}
