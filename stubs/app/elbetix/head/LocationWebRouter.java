// Stand-in for the address-picker web page (a server page, not rebuilt): no page opens and the
package app.elbetix.head;

import android.content.Context;

import com.weltetia.common.unification.router.CallBackWithReturnListener;

/**
 * Stand-in for the address-picker web page (a server page, not rebuilt): no page opens and the
 * listener is told at once that no address was picked (onError -1).
 */
public final class LocationWebRouter {
    private LocationWebRouter() {
    }

    public static void openLocationWebView(Context context, boolean svcType, CallBackWithReturnListener listener) {
        if (listener != null) {
            listener.onError(-1);
        }
    }
}
