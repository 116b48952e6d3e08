/*
 * Dispatches a view click by actionType and casts target to the type each code expects: 0 a
 * MultiPageFragment, 1 a JDWebAddressActivity, anything else an XViewFloatView.
 */
package com.jd.lib.ttt.page.fragment;

import android.view.View;

import com.weltetia.common.ui.activity.JDWebAddressActivity;
import com.weltetia.common.ui.activity.RightNavJsCallback;
import com.weltetia.common.ui.address.entity.ActivityRouterStore;
import com.weltetia.common.ui.address.entity.RouterExtrasHelper;
import com.weltetia.common.xview.floatview.XViewFloatView;
import com.weltetia.tracker.EventCollector;

public final class ClickActionListener implements View.OnClickListener {

    // action type of code
    public final int actionType;
    // target object
    public final Object target;

    public ClickActionListener(Object object, int actionCode) {
        actionType = actionCode;
        target = object;
    }

    @Override
    public final void onClick(View v) {
        switch (actionType) {
            case 0:
                // Clicks the tab at the back-tab view's stored position and sends its click
                // tracking. Any exception is swallowed, and the back-tab view is hidden afterwards
                // either way.
                MultiPageFragment multiPageFragment = (MultiPageFragment) target;
                EventCollector.onViewPreClickedStatic(v);
                try {
                    multiPageFragment.multiPageView.clickTabAction(null, multiPageFragment.backTabView.getBackPosition());
                    multiPageFragment.backTabView.sendClickMta();
                } catch (Exception e) {
                    // Empty
                }
                multiPageFragment.backTabView.setVisibility(View.GONE);
                break;
            case 1:
                boolean enable = JDWebAddressActivity.useRoundCorner;
                JDWebAddressActivity activity = (JDWebAddressActivity) target;
                EventCollector.onViewPreClickedStatic(v);
                RouterExtrasHelper helper = RouterExtrasHelper.getInstance();
                // Stored nav-back info for this page id runs its JS action first. When that info
                // is marked intercept the activity stays open; otherwise it finishes.
                ActivityRouterStore.NavBackInfo info = helper.getNavBackInfo(activity.pageId);
                if (info != null) {
                    activity.evaluateJs(info.getJsAction(), new RightNavJsCallback());
                    if (info.intercept) {
                        return;
                    }
                }
                activity.finish();
                break;
            default:
                XViewFloatView.onClearConfigClick((XViewFloatView) target, v);
                break;
        }
    }
}
