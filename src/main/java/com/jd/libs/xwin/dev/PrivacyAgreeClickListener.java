/*
 * A click listener taking kind, target and extra: kind 0 asks the dev-tools menu to inject a
 * console into an XWinPageController's page using a view, and any other kind forwards the click to
 * a privacy second-agree listener.
 */
package com.jd.libs.xwin.dev;

import android.view.View;

import app.privacy.ui.PrivacySecondAgreeListener;
import com.jd.libs.xwin.base.controller.XWinPageController;
import com.weltetia.app.mall.privacy.JDPrivacyManager;

/**
 * Routes a click to one of two handlers, chosen by {@code kind}.
 */
public final class PrivacyAgreeClickListener implements View.OnClickListener {

    public final Object target;

    public final int kind;

    public final Object extra;

    public PrivacyAgreeClickListener(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View v) {

        switch (kind) {
            case 0 :
                DevToolsMenu.INSTANCE.injectVConsole((XWinPageController) target, (View) extra);

                return;

            default :
                // A new listener is built on each click from the privacy manager and callback,
                // then given the click.
                new PrivacySecondAgreeListener((JDPrivacyManager) target, (JDPrivacyManager.PrivacyCallback) extra).onClick(v);

                return;
        }
    }
}
