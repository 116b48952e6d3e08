/*
 * A click listener that forwards each click, together with the clicked view, to one of four static
 * handlers chosen by kind, casting target to the type that handler needs.
 */
package com.jd.libs.xwin.dev;

import android.view.View;

import com.jd.libs.xwin.base.controller.XWinPageController;
import com.jd.xview.view.JDXViewUIComponentCloseButtonView;
import com.weltetia.app.mall.bundle.seltanix.adapter.PrePayAdapter;
import com.weltetia.jdma.widget.setting.SettingPage;

/**
 * Routes a click to one of several handlers, chosen by {@code kind}.
 */
public final class CloseButtonClickListener implements View.OnClickListener {

    public final int kind;

    public final Object target;

    public CloseButtonClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {

        int index = kind;
        final Object target = this.target;

        // 0 runs the dev-tools load-URL action on an XWinPageController, 1 the close-button view
        // handler, 2 the adapter expand handler; any other kind, negatives included, treats target
        // as SettingPage, and a target of the wrong type throws ClassCastException on click.
        switch (index) {
            case 0 :
                DevToolsMenu.runLoadUrl(v, (XWinPageController) target);

                return;
            case 1 :
                JDXViewUIComponentCloseButtonView.onCloseButtonClicked(
                    (JDXViewUIComponentCloseButtonView) target, v);

                return;
            case 2 :
                PrePayAdapter.onExpandClick((PrePayAdapter) target, v);

                return;

            default :
                SettingPage.onSpmModeClicked((SettingPage) target, v);
        }
    }
}
