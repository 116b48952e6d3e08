/*
 * Forwards each click, with the clicked view, to MtaDelegate.loadAutoTestPage together with the
 * page controller captured at construction.
 */
package com.weltetia.hybrid.delegate;

import android.view.View;

import com.jd.libs.xwin.base.controller.XWinPageController;

public final class XWinPageClickListener implements View.OnClickListener {

    public final XWinPageController controller;

    public XWinPageClickListener(XWinPageController xWinPageController) {
        this.controller = xWinPageController;
    }

    @Override
    public final void onClick(View view) {
        MtaDelegate.loadAutoTestPage(view, this.controller);
    }
}
