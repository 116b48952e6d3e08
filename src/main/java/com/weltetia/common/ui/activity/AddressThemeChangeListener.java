/*
 * Refreshes the activity's title bar whenever a theme change is reported, reading the bar at call
 * time and skipping it when null. The activity registers this listener in setThemeTitle and
 * removes it in onDestroy.
 */
package com.weltetia.common.ui.activity;

import com.weltetia.common.unification.title.theme.IThemeChangeListener;
import com.weltetia.common.unification.title.theme.JdThemeTitle;

public final class AddressThemeChangeListener implements IThemeChangeListener {
    public final JDWebAddressActivity activity;

    public AddressThemeChangeListener(JDWebAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onThemeChange(boolean b, String s) {
        final JdThemeTitle titleBar = activity.titleBar;
        if (titleBar != null) {
            titleBar.notifyChange();
        }
    }
}
