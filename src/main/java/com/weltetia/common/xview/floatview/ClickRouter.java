/*
 * Routes a click by kind, fixed at construction: 0 clears an XViewFloatView's log, any other value
 * closes a TimePage calendar; owner must match that type or the cast throws.
 */
package com.weltetia.common.xview.floatview;

import android.view.View;

import com.weltetia.jdma.widget.time.TimePage;

public final class ClickRouter implements View.OnClickListener {

    public final int kind;
    public final Object owner;

    public ClickRouter(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                XViewFloatView.onClearLogClick((XViewFloatView) owner, view);
                return;
            default:
                TimePage.onCloseCalendarClick((TimePage) owner, view);
                return;
        }
    }
}
