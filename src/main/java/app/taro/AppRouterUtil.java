/*
 * Routing helpers that accept a router, a context and a config but never use them; openPage does
 * nothing and every factory returns null.
 */
package app.taro;

import android.app.Dialog;
import android.content.Context;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.jd.taronative.api.interfaces.ITNAppRouter;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public final class AppRouterUtil {
    public static void openPage(ITNAppRouter router, @NonNull Context ctx, @NonNull JSONObject bizInfo) { }

    /**
     * Always returns null, so callers must handle a null Dialog and must not show it.
     */
    public static Dialog createDialog(ITNAppRouter router, @NonNull Context ctx,
                                      @NonNull ITNAppRouter.DialogConfig config) {
        return null;
    }

    /**
     * Always returns null whatever config is given.
     */
    public static PopupWindow createPopView(ITNAppRouter router, @NonNull Context ctx,
                                            @NonNull ITNAppRouter.PopViewConfig config) {
        return null;
    }

    /**
     * Takes the context through a WeakReference but never dereferences it, and returns null.
     */
    public static PopupWindow createPopViewFromRef(ITNAppRouter router, @NonNull WeakReference ctxRef,
                                                   @NonNull ITNAppRouter.PopViewConfig config) {
        return null;
    }
}
