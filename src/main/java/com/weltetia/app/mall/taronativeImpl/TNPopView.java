/*
 * A PopupWindow whose dismiss can be intercepted: while popHolder is set, dismissing leaves the
 * window open, tells the bridge callback that the pop is hidden, may add a bitmap snapshot of the
 * rendered root view to the configured view group, then posts a follow-up task. With no popHolder
 * it dismisses normally.
 */
package com.weltetia.app.mall.taronativeImpl;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.jd.taronative.api.interfaces.ITNAppRouter;

import org.json.JSONException;
import org.json.JSONObject;

public final class TNPopView extends PopupWindow {

    /**
     * While non-null, every dismiss call takes the interception branch and super.dismiss is never
     * reached.
     */
    public PopDismissInterceptor popHolder;

    public interface OnDismissInterceptor {
    }

    public TNPopView(Context context) {
        super(context);
    }

    @Override
    public void dismiss() {
        if (popHolder != null) {
            // Intercepted: notify the bridge, leave a snapshot of the TN view and skip the real dismiss
            ITNAppRouter.PopViewConfig popViewConfig = popHolder.config;
            if (popViewConfig != null && popViewConfig.bridgeCallback != null) {
                JSONObject object = new JSONObject();
                try {
                    object.put("isShowPop", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                popViewConfig.bridgeCallback.call(object);
            }
            if (popViewConfig != null && popViewConfig.viewGroup != null) {
                View tnRootView = popViewConfig.tnRootView;
                if (tnRootView != null) {
                    // The capture uses the holder's x and y offsets, and a null bitmap simply adds
                    // no snapshot.
                    Bitmap bitmap = TNAppRouterImpl.captureViewBitmap(popHolder.offsetX, popHolder.offsetY, tnRootView);
                    if (bitmap != null) {
                        popViewConfig.snapshotView = new ImageView(popHolder.context);
                        // The tag marks the added snapshot view within viewGroup.
                        popViewConfig.snapshotView.setTag("tn_pop_snapshot_view");
                        popViewConfig.snapshotView.setImageBitmap(bitmap);
                        popViewConfig.viewGroup.addView(popViewConfig.snapshotView);
                    }
                    // Posted whenever tnRootView exists, even if the capture failed.
                    popViewConfig.viewGroup.post(new androidx.room.h(popHolder.popView, 2));
                }
            }
        } else {
            super.dismiss();
        }
    }
}
