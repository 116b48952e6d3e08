package com.jd.jdlite.lib.home.view.floatview;

import android.view.View;

import com.jd.jdlite.home.TestFunctionView;
import com.weltetia.tracker.EventCollector;

import kotlin.jvm.functions.Function0;

/**
 * Routes a click by kind: 0 goes to BabelDragFloatIcon, 1 to a share panel's cancel call, and any other value
 * treats target as a TestFunctionView. The target must match its kind, or the cast throws
 * ClassCastException.
 */
public final class FloatViewClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public FloatViewClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((BabelDragFloatIcon) this.target).onIconClick(view);
                return;
            case 1:
                EventCollector.onViewPreClickedStatic(view);
                ((Function0) this.target).invoke();
                return;
            default:
                ((TestFunctionView) this.target).onLogoutClicked(view);
                return;
        }
    }
}
