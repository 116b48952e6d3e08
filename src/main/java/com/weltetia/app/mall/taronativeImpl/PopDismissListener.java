/*
 * On popup dismiss, this listener hands the pop config back to the router so the router can
 * restore its root view.
 */
package com.weltetia.app.mall.taronativeImpl;

import android.view.View;
import android.widget.PopupWindow;

import com.jd.taronative.api.interfaces.ITNAppRouter;

public final class PopDismissListener implements PopupWindow.OnDismissListener {
    public final TNAppRouterImpl controller;
    public final ITNAppRouter.PopViewConfig config;

    public PopDismissListener(TNAppRouterImpl controller, ITNAppRouter.PopViewConfig config) {
        this.controller = controller;
        this.config = config;
    }

    @Override
    public void onDismiss() {
        if (config != null) {
            View viewGroup = config.viewGroup;
            // 弹窗关闭后恢复根视图
            if (viewGroup != null && config.tnRootView != null) {
                // Posting to the view group's queue runs the restore on the UI thread after this
                // dismiss callback has returned.
                viewGroup.post(() -> controller.restoreRootView(config));
            }
        }
    }
}
