/*
 * A click listener holding a view and a kind: kind 0 passes the held view and the clicked view to
 * a dev-tools handler, and any other kind casts the held view to RecommendEmptyView for its
 * empty-view handler.
 */
package com.jd.libs.xwin.dev;

import android.view.View;

import com.weltetia.common.recommend.ui.RecommendEmptyView;

/**
 * Routes a click to one of two handlers, chosen by {@code kind}.
 */
public final class EmptyViewClickListener implements View.OnClickListener {

    public final View view;

    public final int kind;

    public EmptyViewClickListener(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {

        switch (kind) {
            case 0 :
                DevToolsMenu.forceSystemCoreClick(view, v);

                return;

            default :
                RecommendEmptyView.onEmptyViewClick((RecommendEmptyView) view, v);
        }
    }
}
