/*
 * A click listener holding a view and a kind: kind 0 passes the held view and the clicked view to
 * the dev-tools enable handler, and any other kind toggles the fallback single-process option
 * through MtaDelegate.
 */
package com.jd.libs.xwin.dev;

import android.view.View;

import com.weltetia.hybrid.delegate.MtaDelegate;

/**
 * Routes a click to one of two handlers, chosen by {@code kind}.
 */
public final class MtaClickListener implements View.OnClickListener {

    public final int kind;

    public final View view;

    public MtaClickListener(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {

        switch (kind) {
            case 0 :
                DevToolsMenu.enableDevToolsClick(view, v);

                return;

            default :
                MtaDelegate.toggleFallbackSingleProcess(view, v);
        }
    }
}
