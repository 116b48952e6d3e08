/*
 * Routes a click by kind. Kind 0 hands the jump entity, the head entity and the view to
 * TopLogoView's logo handler. Any other kind handles a retry tap on an ElbeTixHolder's error page.
 */
package com.jd.lib.ttt.elbetix.head.view.single;

import android.view.View;
import android.view.ViewGroup;

import com.jd.lib.ttt.elbetix.head.model.TTTHeadEntity;
import com.weltetia.common.entity.JumpEntity;
import com.weltetia.common.web.ui.ErrCallback;
import com.weltetia.tracker.EventCollector;

import webview.ElbeTixHolder;

/* Click listener whose action is selected by kind. */
public final class TopHeadClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object argument;

    public TopHeadClickListener(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                TopLogoView.onLogoClick((JumpEntity) this.target, (TTTHeadEntity) this.argument, view);
                return;
            default:
                ElbeTixHolder elbeTixHolder = (ElbeTixHolder) this.target;
                elbeTixHolder.getClass();
                EventCollector.onViewPreClickedStatic(view);
                ErrCallback errCallback = (ErrCallback) this.argument;
                // With an error callback, the callback does the reload and the holder's error view
                // is detached. With no callback, the holder's web view reloads itself and the
                // error view is left where it is.
                if (errCallback != null) {
                    errCallback.onErrReload();
                    View errorView = elbeTixHolder.errorView;
                    // The parent check stops removeView from being called when the error view is
                    // already detached, for example after an earlier tap.
                    if (errorView != null && errorView.getParent() != null) {
                        ((ViewGroup) elbeTixHolder.errorView.getParent()).removeView(elbeTixHolder.errorView);
                        return;
                    }
                    return;
                }
                elbeTixHolder.webView.reload();
                return;
        }
    }
}
