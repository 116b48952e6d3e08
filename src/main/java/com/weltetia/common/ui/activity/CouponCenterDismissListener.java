package com.weltetia.common.ui.activity;

import com.weltetia.common.unification.title.theme.JdThemeTitle;
import com.weltetia.common.utils.DeepDarkChangeManager;

/**
 * Refreshes the address page's title bar when the dark mode changes. A null title bar is skipped.
 */
public final class CouponCenterDismissListener implements DeepDarkChangeManager.OnUIModeChangeListener {
    public final JDWebAddressActivity activity;

    public CouponCenterDismissListener(JDWebAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onUIModeChanged(int uiMode) {
        final JdThemeTitle titleBar = activity.titleBar;
        if (titleBar != null) {
            titleBar.notifyChange();
        }
    }
}
