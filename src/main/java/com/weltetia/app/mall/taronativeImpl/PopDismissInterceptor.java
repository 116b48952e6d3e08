package com.weltetia.app.mall.taronativeImpl;

import android.content.Context;

import com.jd.taronative.api.interfaces.ITNAppRouter;

/**
 * Carries what a TNPopView dismiss interception needs: the router, pop config, the popup's width
 * and height (offsetX/offsetY, the size of the snapshot left behind), context and the pop view.
 */
public final class PopDismissInterceptor implements TNPopView.OnDismissInterceptor {
    public final TNAppRouterImpl controller;
    public final ITNAppRouter.PopViewConfig config;
    public final int offsetX;
    public final int offsetY;
    public final Context context;
    public final TNPopView popView;

    public PopDismissInterceptor(TNAppRouterImpl controller, ITNAppRouter.PopViewConfig config, int offsetX, int offsetY, Context context, TNPopView popView) {
        this.controller = controller;
        this.config = config;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.context = context;
        this.popView = popView;
    }
}
