/*
 * Routes one click to one of several targets, chosen by an integer tag, so that a single listener
 * class serves several views. Type 0 treats the target as a page container, type 1 as a float
 * view's listener and type 2 as a setting page. Any other value treats it as a cashier pop
 * controller. The tag must match the target's real class, or the cast in onClick throws
 * ClassCastException.
 */
package com.weltetia.common.feedContainer;

import android.app.Activity;
import android.view.View;

import app.cashier.title.CashierPopController;

import com.jd.lib.cashier.sdk.pay.view.CashierPayActivity;
import com.weltetia.common.xview.floatview.XViewFloatView;
import com.weltetia.jdma.widget.setting.SettingPage;
import com.weltetia.tracker.EventCollector;

import util.ActivityUtil;

public final class ClickHandler implements View.OnClickListener {
    public final int type;

    public final Object target;

    public ClickHandler(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // Only the page-container branch and the default branch tell EventCollector about the
        // click before handling it; the float-view and setting-page branches pass the view
        // straight to their static handlers.
        switch (type) {
            // JDFeedPageContainer
            case 0: {
                JDFeedPageContainer container = (JDFeedPageContainer) target;
                EventCollector.onViewPreClickedStatic(v);
                container.handleClick((Activity) container.getContext());
                break;
            }
            // XViewFloatView
            case 1: {
                XViewFloatView.handleClick((View.OnClickListener) target, v);
                break;
            }
            // SettingPage
            case 2: {
                SettingPage.handleClick((SettingPage) target, v);
                break;
            }
            // CashierPopController
            default: {
                CashierPopController controller = (CashierPopController) target;
                EventCollector.onViewPreClickedStatic(v);
                CashierPayActivity activity = controller.activity;
                if (ActivityUtil.isValid(activity)) {
                    activity.onBackPressed();
                }
                break;
            }
        }
    }
}
