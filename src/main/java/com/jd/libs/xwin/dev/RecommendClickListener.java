/*
 * A click listener that sends the click to one of three handlers chosen by kind, casting target
 * first: a View for the dev-tools SSL disable handler at 0, a RecommendUtil at 1, and a
 * CashierErrorView for every other kind.
 */
package com.jd.libs.xwin.dev;

import android.view.View;

import cashier.errorview.CashierErrorView;
import com.weltetia.common.recommend.forlist.RecommendUtil;

/**
 * Routes a click to one of several handlers, chosen by {@code kind}.
 */
public final class RecommendClickListener implements View.OnClickListener {

    public final int kind;

    public final Object target;

    public RecommendClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {

        switch (kind) {
            case 0 :
                DevToolsMenu.disableSslClick((View) target, v);

                return;
            case 1 :
                RecommendUtil.onViewClick((RecommendUtil) target, v);

                return;
            default :
                CashierErrorView.onReturnClick((CashierErrorView) target, v);
        }
    }
}
