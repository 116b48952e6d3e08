/*
 * Sends one View click to one of three handlers chosen by the kind fixed at construction, casting
 * target to the type that kind implies.
 */
package com.weltetia.jdshare.sdk.cell;

import android.view.View;

import com.jd.jdlite.home.TestFunctionView;
import com.weltetia.jdma.widget.time.TimePage;
import com.weltetia.tracker.EventCollector;

public final class ClickRouter implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickRouter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // Kind 0 needs a CommonPanelView, 1 a TimePage, and any other value a TestFunctionView; a
        // mismatch throws ClassCastException on click.
        switch (kind) {
            case 0:
                CommonPanelView panelView = (CommonPanelView) target;
                // The click is tracked even when the panel has no listener.
                EventCollector.onViewPreClickedStatic(v);
                CommonPanelView.OnClickListener onClickListener = panelView.listener;
                if (onClickListener != null) {
                    onClickListener.onClose();
                    break;
                }
                break;
            case 1:
                TimePage.onCloseCalendarClick((TimePage) target, v);
                break;
            default:
                ((TestFunctionView) target).onWebTestClicked(v);
                break;
        }
    }
}
