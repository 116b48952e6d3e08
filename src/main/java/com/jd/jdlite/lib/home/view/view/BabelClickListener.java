/*
 * Dispatches a click by clickType, and each case casts target to its own type. Case 0 goes to the
 * footer view and case 1 to the dev page controller. Case 2 records a pre-click event and then
 * reloads the TN page template. Any other value goes to the recommend template holder. A target of
 * the wrong type throws ClassCastException at click time, not at construction.
 */
package com.jd.jdlite.lib.home.view.view;

import android.view.View;

import com.jd.libs.xwin.base.controller.XWinPageController;
import com.jd.libs.xwin.dev.HybridDev;
import com.weltetia.app.mall.taronativeImpl.TNPageActivity;
import com.weltetia.common.recommend.forlist.RecommendTnTemplateViewHolder;
import com.weltetia.tracker.EventCollector;

public final class BabelClickListener implements View.OnClickListener {
    public final int clickType;
    public final Object target;

    public BabelClickListener(Object target, int clickType) {
        this.clickType = clickType;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.clickType) {
            case 0:
                BabelFooterView.onFooterClick((BabelFooterView) this.target, view);
                return;
            case 1:
                HybridDev.onDevClick(view, (XWinPageController) this.target);
                return;
            case 2:
                TNPageActivity activity = (TNPageActivity) this.target;
                // Recorded before loadTemplate, so the collector sees the click before the
                // template reload.
                EventCollector.onViewPreClickedStatic(view);
                activity.loadTemplate();
                return;
            default:
                RecommendTnTemplateViewHolder.onBindClick((RecommendTnTemplateViewHolder) this.target, view);
                return;
        }
    }
}
