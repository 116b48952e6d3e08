package com.jd.jdlite.lib.home.view.floatview;

import android.view.View;

import com.jd.jdlite.home.TestFunctionView;

import kotlin.jvm.functions.Function0;

import share.ui.FoldUIHelper;

/**
 * Routes a click by kind: 0 goes to BabelDragFloatIcon, 1 to FoldUIHelper, and any other value
 * treats target as a TestFunctionView. The target must match its kind, or the cast throws
 * ClassCastException.
 */
public final class FloatViewClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public FloatViewClickListener(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                BabelDragFloatIcon.invokeOnClick((BabelDragFloatIcon) this.target, view);
                return;
            case 1:
                FoldUIHelper.onCancelClicked((Function0) this.target, view);
                return;
            default:
                ((TestFunctionView) this.target).onLogoutClicked(view);
                return;
        }
    }
}
